package com.tortemex.media;

import android.view.SurfaceHolder;

/**
 * The player follows its surface: register it with surfaceHolder.addCallback(player).
 */
public interface SurfaceHolderCallback extends SurfaceHolder.Callback {
}
