/*
 * Adapts an Encoder, its data and options to DiskCache.Writer. write encodes the held data into
 * the given file, and the encoder's result becomes the writer's success flag.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public class EncodingDiskWriter<DataType> implements DiskCache.Writer {

  public final Encoder<DataType> encoder;
    public final DataType data;
    public final Options options;

  public EncodingDiskWriter(Encoder<DataType> encoder, DataType data, Options options) {
    this.encoder = encoder;
    this.data = data;
    this.options = options;
  }

  @Override
  public boolean write(@NonNull File file) {
    return encoder.encode(this.data, file, this.options);
  }
}
