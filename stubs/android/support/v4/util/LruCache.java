// Stand-in for the old support library's LruCache (not served by Maven Central), which the served
// android-priority-jobqueue 2.0.1 extends; it hands on to the served androidx.collection.LruCache.
package android.support.v4.util;

public class LruCache<K, V> extends androidx.collection.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
