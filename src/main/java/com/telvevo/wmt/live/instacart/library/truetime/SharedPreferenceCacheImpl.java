/*
 * Stores long values for the time-sync cache in a private SharedPreferences file named by
 * KEY_CACHED_SHARED_PREFS. get returns the caller's default when a key is absent. clear removes
 * only the boot-time, uptime and SNTP-time keys, leaving any other key put here in place.
 */
package com.telvevo.wmt.live.instacart.library.truetime;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPreferenceCacheImpl implements CacheInterface {

  private static final String KEY_CACHED_SHARED_PREFS = "com.instacart.library.truetime.shared_preferences";

  private SharedPreferences _sharedPreferences;

  public SharedPreferenceCacheImpl(Context context) {
    _sharedPreferences = context.getSharedPreferences(KEY_CACHED_SHARED_PREFS, Context.MODE_PRIVATE);
  }

  @Override public void put(String key, long value) {
    // apply writes to disk asynchronously but updates the in-memory values at once, so a get that
    // follows sees the new value.
    _sharedPreferences.edit().putLong(key, value).apply();
  }

  @Override public long get(String key, long defValue) {
    return _sharedPreferences.getLong(key, defValue);
  }

  @Override public void clear() {
    remove("com.instacart.library.truetime.cached_boot_time");
    remove("com.instacart.library.truetime.cached_device_uptime");
    remove("com.instacart.library.truetime.cached_sntp_time");
  }

  /**
   * Each removal opens its own editor and applies it separately, so clear issues three writes
   * instead of one.
   */
  private void remove(String key) {
    _sharedPreferences.edit().remove(key).apply();
  }
}
