// Stand-in for the kit SDK's StickerPacksCache (not available): holds what it is built from.
package com.dorberel.kit.sdk.bitmoji.persistence;

import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class StickerPacksCache {
  public final ExecutorService executorService;
  public final File cacheDir;
  public final Gson gson;

  public StickerPacksCache(ExecutorService executorService, File cacheDir, Gson gson) {
    this.executorService = executorService;
    this.cacheDir = cacheDir;
    this.gson = gson;
  }
}
