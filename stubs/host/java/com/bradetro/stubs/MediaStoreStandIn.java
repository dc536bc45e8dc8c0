package com.bradetro.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the device's media provider (not app code), in front of Robolectric's own one: it
 * hands every call on to Robolectric's provider, but takes a new item's file path (_data) as a
 * device of API 30 or later takes it from an app that targets API 30 or later, which names the
 * file of its own new picture. Robolectric's provider refuses any _data ("Mutation of _data is not
 * allowed"), as a device of API 29 does.
 */
public final class MediaStoreStandIn extends ContentProvider {

    private ContentProvider media;

    /** Puts the stand-in in front of the media provider of this run of the app (once per run). */
    public static void install() {
        if (ShadowContentResolver.getProvider(MediaStore.AUTHORITY_URI) instanceof MediaStoreStandIn)
            return;
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(info);
    }

    @Override
    public boolean onCreate() {
        media = ShadowContentResolver.getProvider(MediaStore.AUTHORITY_URI);
        return media != null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString(MediaStore.MediaColumns.DATA);
        if (path == null || getContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            return media.insert(uri, values);
        // the item is made as without a path, named after its file, then given the app's path
        ContentValues item = new ContentValues(values);
        item.remove(MediaStore.MediaColumns.DATA);
        if (!item.containsKey(MediaStore.MediaColumns.DISPLAY_NAME))
            item.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        Uri made = media.insert(uri, item);
        if (made != null) {
            ContentValues data = new ContentValues();
            data.put(MediaStore.MediaColumns.DATA, path);
            media.update(made, data, null, null);
        }
        return made;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return media.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return media.getType(uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return media.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return media.update(uri, values, selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return media.openFile(uri, mode);
    }
}
