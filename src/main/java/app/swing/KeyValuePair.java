package app.swing;

/**
 * Key value pair.
 */
public class KeyValuePair {
  /**
   * Both fields stay null until they are set, so either getter may return null.
   */
  private String key   = null;
  private String value = null;

  /**
   * @param key key
   */
  public void setKey(String key) {
    this.key = key;
  }
  /**
   * @param value value
   */
  public void setValue(String value) {
    this.value = value;
  }
  /**
   * @return key
   */
  public String getKey() {
    return key;
  }
  /**
   * @return value
   */
  public String getValue() {
    return value;
  }
}
