package com.dorberel.kit.sdk.bitmoji;

import android.content.Context;

import com.dorberel.kit.sdk.bitmoji.networking.BitmojiNetworkClient;
import com.dorberel.kit.sdk.bitmoji.search.SearchEngine;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import dagger.Provides;

import java.io.File;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Component-wide bindings of BitmojiComponentImpl. Each method builds a new object; the component
 * decides which of them are kept (DoubleCheck) and which are rebuilt on every get().
 */
@dagger.Module
public class BitmojiModule {
  private static final long HTTP_CACHE_SIZE = 10L * 1024 * 1024;

  @Provides
  Random provideRandom() {
    return new Random();
  }

  @Provides
  File androidCacheDir(Context context) {
    return new File(context.getCacheDir(), "bitmoji");
  }

  @Provides
  Cache okHttpCache(Context context, File cacheDir) {
    return new Cache(new File(cacheDir, "http"), HTTP_CACHE_SIZE);
  }

  @Provides
  OkHttpClient provideOkHttpClient(Cache cache) {
    return new OkHttpClient.Builder().cache(cache).build();
  }

  @Provides
  Picasso providePicasso(Context context, BitmojiNetworkClient networkClient) {
    // Images are downloaded through the network client's OkHttp client and its cache.
    return new Picasso.Builder(context)
        .downloader(new OkHttp3Downloader(networkClient.okHttpClient))
        .build();
  }

  @Provides
  SearchEngine provideSearchEngine(Context context) {
    return new SearchEngine(context);
  }

  @Provides
  ExecutorService provideExecutorService() {
    return Executors.newSingleThreadExecutor();
  }
}
