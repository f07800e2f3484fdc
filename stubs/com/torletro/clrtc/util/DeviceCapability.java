// Stand-in for the video-call library's device capability list: it reads the list of device
// models (one a line) from the raw resource it is given and keeps it; calls reach no one, so
// nothing else asks it.
package com.torletro.clrtc.util;

import android.content.Context;

import androidx.annotation.RawRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DeviceCapability {
    private static volatile Set<String> devices = Collections.emptySet();

    private DeviceCapability() {
    }

    public static void init(Context context, @RawRes int deviceListRes) {
        loadDeviceList(context, deviceListRes);
    }

    public static void loadDeviceList(Context context, @RawRes int deviceListRes) {
        Set<String> loaded = new HashSet<>();
        try (InputStream in = context.getResources().openRawResource(deviceListRes);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    loaded.add(line.trim());
                }
            }
        } catch (IOException | RuntimeException e) {
            return;
        }
        devices = Collections.unmodifiableSet(loaded);
    }
}
