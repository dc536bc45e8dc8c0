package com.bradetro.shared.custom;

import java.util.List;

/**
 * Activity zone setting sent by TestAPI.setMotionMask_v2 as Gson JSON. Field names are the JSON
 * keys: uid, cid, vmd_mask ("1" on, "0" off) and vmd_mask_regions, whose "regions" array holds up
 * to four zones, each with an id, a name, a sensitivity and its corner points as [x, y] pairs of
 * strings. The zone screens parse the same "regions" JSON back.
 */
public class ActivityZoneRegionsItem {

    private String uid;
    private String cid;
    private String vmd_mask;
    private VmdMaskRegions vmd_mask_regions;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setVmd_mask(String vmd_mask) {
        this.vmd_mask = vmd_mask;
    }

    public void setVmd_mask_regions(VmdMaskRegions vmd_mask_regions) {
        this.vmd_mask_regions = vmd_mask_regions;
    }

    public VmdMaskRegions getVmd_mask_regions() {
        return vmd_mask_regions;
    }

    public static class VmdMaskRegions {
        private List<Region> regions;

        public void setRegions(List<Region> regions) {
            this.regions = regions;
        }
    }

    public static class Region {
        private String id;
        private String name;
        private String sensitive;
        private List<List<String>> points;

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSensitive(String sensitive) {
            this.sensitive = sensitive;
        }

        public void setPoints(List<List<String>> points) {
            this.points = points;
        }
    }
}
