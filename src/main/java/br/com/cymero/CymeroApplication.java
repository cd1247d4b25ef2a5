package br.com.cymero;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * Starts WorkManager on first use with this configuration: library manifests are not merged here,
 * so WorkManager's own initializer does not exist.
 */
public class CymeroApplication extends Application implements Configuration.Provider {

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
