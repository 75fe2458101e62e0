// Stand-in for the kit SDK's TagTileFactory (not available): holds the search-pill palette and
// whether its colours are picked at random.
package com.dorberel.kit.sdk.bitmoji.models;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TagTileFactory {
  public static final List<HSVColor> DEFAULT_COLORS = Collections.unmodifiableList(Arrays.asList(
      new HSVColor(200f, 0.6f, 0.9f), new HSVColor(340f, 0.6f, 0.9f),
      new HSVColor(45f, 0.7f, 0.95f), new HSVColor(140f, 0.5f, 0.8f)));

  public final List<HSVColor> colors;
  public final boolean isDefaultPalette;
  public final boolean colorShouldRandomize;

  public TagTileFactory(List<HSVColor> colors, boolean isDefaultPalette, boolean colorShouldRandomize) {
    this.colors = colors;
    this.isDefaultPalette = isDefaultPalette;
    this.colorShouldRandomize = colorShouldRandomize;
  }
}
