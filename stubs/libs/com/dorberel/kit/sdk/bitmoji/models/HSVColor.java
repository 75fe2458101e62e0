// Stand-in for the kit SDK's HSVColor (not available): a colour as hue, saturation and value.
package com.dorberel.kit.sdk.bitmoji.models;

import android.graphics.Color;

public final class HSVColor {
  public final float hue;
  public final float saturation;
  public final float value;

  public HSVColor(float hue, float saturation, float value) {
    this.hue = hue;
    this.saturation = saturation;
    this.value = value;
  }

  public static HSVColor fromColorInt(int color) {
    float[] hsv = new float[3];
    Color.colorToHSV(color, hsv);
    return new HSVColor(hsv[0], hsv[1], hsv[2]);
  }
}
