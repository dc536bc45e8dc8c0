/*
 * Three nested beans hold one URL under voice_message and then Set. Reading it means calling
 * getVoice_message().getSet().getUrl(), and each level stays null until its setter is called.
 */
package com.bradetro.shared.custom;

public class PlayVoiceMessageItem {

    private VoiceMessageBean voice_message;

    public VoiceMessageBean getVoice_message() {
        return voice_message;
    }

    public void setVoice_message(VoiceMessageBean voice_message) {
        this.voice_message = voice_message;
    }

    public static class VoiceMessageBean {

        /**
         * The field name Set is capitalized, unlike the other fields.
         */
        private SetBean Set;

        public SetBean getSet() {
            return Set;
        }

        public void setSet(SetBean Set) {
            this.Set = Set;
        }

        public static class SetBean {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
