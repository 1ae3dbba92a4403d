package com.bravaza.music.atls.net;

import android.content.Context;

public class NetLogicInterfaceFactory {

    /**
     * The implementation keeps the first context for the life of the process, so it gets the
     * application context, not the calling Activity.
     */
    public static INetLogicInterface getNetLogicInterface(Context context) {
        // A null context is passed on as null instead of being dereferenced.
        return NetLogicInterfaceImpl.getInstance(context == null ? null : context.getApplicationContext());
    }
}
