/*
 * A picture request's signature made of a file's modification time, so that a file rewritten at
 * the same path gets a new cache key.
 */
package signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public final class ModifiedKey implements Key {
    private final long lastModified;

    public ModifiedKey(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(lastModified).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModifiedKey && ((ModifiedKey) o).lastModified == lastModified;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(lastModified);
    }
}
