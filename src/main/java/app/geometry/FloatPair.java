/*
 * Holds an immutable pair of floats named width and height. Equality compares both values with ==,
 * the hash XORs their bit patterns, and text output looks like "3.0x4.5".
 */
package app.geometry;

public class FloatPair {


    private final float width;
    private final float height;

  public FloatPair(float width, float height) {
    this.width = width;
    this.height = height;
  }

  public float getHeight() {
    return height;
  }

  public float getWidth() {
    return width;
  }


  @Override
  public boolean equals(Object otherObject) {
    if (otherObject == null) {
      return false;
    } else if (this == otherObject) {
      return true;
    } else if (!(otherObject instanceof FloatPair)) {
      return false;
    } else {
      FloatPair otherFloatPair = (FloatPair) otherObject;
      return this.height == otherFloatPair.height && this.width == otherFloatPair.width;
    }
  }


  @Override
  public int hashCode() {
    // Because XOR is symmetric, pairs with swapped values hash the same, for example (1, 2) and
    // (2, 1).
    int hash = Float.floatToIntBits(height);
    hash ^= Float.floatToIntBits(width);
    return hash;
  }

  @Override
  public String toString() {
    return width+"x"+height;
  }

}
