package app.swing;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/** Image producer that computes its pixels row by row and
 * delivers them to its consumers from background threads.
 */
abstract class SyntheticImageProducer implements ImageProducer {

  protected int width = 10;
  protected int height = 100;
  static final ColorModel defaultColorModel = ColorModel.getRGBdefault();
  public static final int MAX_GRAY = 255;

  /**
   * Read by the producer threads. Once set, each thread stops at its next row and reports the
   * image aborted.
   */
  protected volatile boolean aborted = false;

  // when false, frames are produced repeatedly while the consumer is active
  protected boolean isStatic() {
    return true;
  }

  public void setFrame(int f) {
  }

  // resending is not supported
  @Override
  public void requestTopDownLeftRightResend(ImageConsumer consumer) {
  }

  // This supports sharing a single image producer
  // among multiple consumers
  private SyntheticImageThread consumers;

  protected SyntheticImageProducer(int w, int h) {
    width = w;
    height = h;
  }

  protected SyntheticImageProducer() {
  }

  /**
   * Fills one row of pixels for row y. The default is opaque gray running from white at the top to
   * black at the bottom, e.g. height 100 and y 50 give 255 - 12750/99 = 127.
   */
  protected void fillRow(int y, int pixels[]) {
    // override me
    // default: vertical gray gradient
    int intensity = MAX_GRAY - (MAX_GRAY * y / (height - 1));
    int colorInt = 0xff000000
      | (intensity << 16)
      | (intensity << 8)
      | intensity;
    int idx = pixels.length;
    while (--idx >= 0) {
      pixels[idx] = colorInt;
    }
  }

  @Override
  public synchronized void addConsumer(ImageConsumer ic) {
    SyntheticImageThread cs = this.consumers;
    // A consumer already registered is not added twice. New ones go to the head of the list, each
    // with its own thread.
    while (cs != null) {
      if (cs.consumer == ic) {
        return;
      }
      cs = cs.next;
    }
    this.consumers = new SyntheticImageThread(ic, this.consumers, this);
  }

  @Override
  public synchronized boolean isConsumer(ImageConsumer ic) {
    SyntheticImageThread cs = this.consumers;
    while (cs != null) {
      if (cs.consumer == ic) {
        return true;
      }
      cs = cs.next;
    }
    return false;
  }

  @Override
  public synchronized void removeConsumer(ImageConsumer ic) {
    SyntheticImageThread cs = this.consumers;
    SyntheticImageThread prev = null;
    while (cs != null) {
      if (cs.consumer == ic) {
        // Clearing the flag makes the thread stop at its next row.
        cs.active = false;
        if (prev != null) {
          prev.next = cs.next;
        } else {
          this.consumers = cs.next;
        }
        return;
      }
      prev = cs;
      cs = cs.next;
    }
  }

  @Override
  public synchronized void startProduction(ImageConsumer ic) {
    // A thread runs only once, so a consumer asking again after its thread has ended gets a new
    // one.
    SyntheticImageThread cs = this.consumers;
    while (cs != null) {
      if (cs.consumer == ic && cs.getState() == Thread.State.TERMINATED) {
        removeConsumer(ic);
        break;
      }
      cs = cs.next;
    }
    // Starts the thread of every active consumer not yet started, not only the one passed in.
    addConsumer(ic);
    cs = this.consumers;
    while (cs != null) {
      if (cs.active && cs.getState() == Thread.State.NEW) {
        cs.start();
      }
      cs = cs.next;
    }
  }

}
