package com.beldetix.flom.testing;

import com.beldetix.flom.FlomApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import java.lang.reflect.Field;

/**
 * The app's Application as each test's new run of the app (robolectric.properties names it):
 * Robolectric creates a new Application for every test in one JVM, but the app's own singletons
 * (the preferences, the user's session) and androidx's LocalBroadcastManager would keep what an
 * earlier test left in them; a new process starts without them. Fresco is started again on
 * Java memory: its native libraries (the pooled memory, the transcoder) don't load in this JVM,
 * where its fetches stopped unseen and a Drawee (a sticker) stayed blank.
 */
public class FreshProcessApplication extends FlomApplication {

    @Override
    public void onCreate() {
        clear(FlomApplication.class, "preferences");
        clear(app.session.UserSession.class, "instance");
        clear(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance");
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).experiment().setNativeCodeDisabled(true).build());
    }

    private static void clear(Class<?> type, String staticField) {
        try {
            Field field = type.getDeclaredField(staticField);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
