/*
 * One daemon thread per image consumer, kept as a node in the producer's linked list through next.
 * It sends the consumer hints, dimensions and the default RGB color model, then asks the producer
 * for each row and passes it on. A static producer gets one frame; otherwise frames repeat until
 * the consumer is deactivated. The producer's aborted flag ends delivery with IMAGEABORTED.
 */
package app.swing;

import java.awt.image.ImageConsumer;
import java.security.AccessController;
import java.security.PrivilegedAction;

// This allows an image to be "feed" so that it can
// be animated
class SyntheticImageThread extends Thread {

  ImageConsumer consumer;
  /**
   * Volatile because removeConsumer clears it from another thread while this loop reads it.
   */
  volatile boolean active;
  SyntheticImageThread next;
  SyntheticImageProducer producer;

  SyntheticImageThread(ImageConsumer consumer, SyntheticImageThread next,
      SyntheticImageProducer producer) {
    super("JudeSyntheticImageGenerator");
    this.consumer = consumer;
    this.next = next;
    this.producer = producer;
    this.active = true;
    // As a daemon, the thread does not keep the program running.
    this.setDaemon(true);
  }

  @Override
  public void run() {
    ImageConsumer consumer = this.consumer;

    // get the dimensions of the image from the producer class
    int width = producer.width;
    int height = producer.height;

    // set the delivery hints
    int hints = ImageConsumer.TOPDOWNLEFTRIGHT
        | ImageConsumer.COMPLETESCANLINES | ImageConsumer.SINGLEPASS;
    // SINGLEFRAME is promised only when the producer will send just one frame.
    if (producer.isStatic()) {
      hints |= ImageConsumer.SINGLEFRAME;
    }
    consumer.setHints(hints);

    consumer.setDimensions(width, height);
    consumer.setProperties(null);
    consumer.setColorModel(producer.defaultColorModel);

    // compute the pixels row by row
    if (this.active) {
      // One row buffer of width pixels is reused for every row.
      int[] pixels = new int[width];

      // lower the priority of this thread
      Thread currentThread = Thread.currentThread();
      runPrivileged(new Runnable() {

        @Override
        public void run() {
          currentThread.setPriority(Thread.MIN_PRIORITY);
        }
      });
      for (;;) {
        for (int y = 0; y < height; y++) {
          if (!this.active)
            break;
          producer.fillRow(y, pixels);
          // Checked after each row is filled, so an aborted row is never delivered.
          if (producer.aborted) {
            consumer.imageComplete(ImageConsumer.IMAGEABORTED);
            return;
          }
          consumer.setPixels(0, y, width, 1, producer.defaultColorModel, pixels, 0,
              width);
        }
        int status = producer.isStatic() ? ImageConsumer.STATICIMAGEDONE
            : ImageConsumer.SINGLEFRAMEDONE;
        consumer.imageComplete(status);
        // An animated producer loops until deactivated; a stop in mid-frame still reports that
        // frame as done first.
        if (producer.isStatic() || !this.active) {
          break;
        }
      }
    }
  }

  private static final void runPrivileged(final Runnable task) {
    AccessController.doPrivileged(new PrivilegedAction<Object>() {
      @Override
      public Object run() {
        task.run();
        return null; // nothing to return
      }

    });
  }

}
