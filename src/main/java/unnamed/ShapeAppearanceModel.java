/*
 * Describes a shape by four corner treatments, four corner sizes and four edge treatments, all
 * public and reassignable. Models come from a Builder, which starts either from defaults with
 * zero-size corners or from an existing model's references. The builderFrom factories fill a
 * Builder from styled resources: an attribute set yields a shape appearance style and overlay, and
 * builderFromStyleWithCornerSize reads corner families and sizes from them, with getCornerSize
 * turning each dimension or fraction into an absolute or relative CornerSize. Derived models go
 * through toBuilder, so the source model keeps its own fields, and isRoundRect reports whether the
 * shape is a plain rounded rectangle for given bounds.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.AttrRes;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

/** Holds the corner treatments, corner sizes and edge treatments of a shape. */
public class ShapeAppearanceModel {

  /** An interface defining a callback that can modify one corner size of a ShapeAppearanceModel. */
  public interface CornerSizeMapper {
    /**
     * Gets the current size of one corner and returns the size to use instead.
     * transformCornerSizes calls it once per corner.
     */
    CornerSize apply(CornerSize cornerSize);
  }

  /** Builder object for {@code ShapeAppearanceModel} objects. */
  public static final class Builder {

    /**
     * Read directly by the static getters below, which the model constructor uses to copy these
     * references.
     */
    public CornerTreatment topLeftCorner;
    public CornerTreatment topRightCorner;
    public CornerTreatment bottomRightCorner;
    public CornerTreatment bottomLeftCorner;
    public CornerSize topLeftSize;
    public CornerSize topRightSize;
    public CornerSize bottomRightSize;
    public CornerSize bottomLeftSize;
    public EdgeTreatment topEdge;
    public EdgeTreatment rightEdge;
    public EdgeTreatment bottomEdge;
    public EdgeTreatment leftEdge;

    /**
     * Starts from the same defaults as the no-argument model constructor: default treatments and
     * absolute zero corner sizes.
     */
    public Builder() {
      topLeftCorner = ShapeUtils.createDefaultCornerTreatment();
      topRightCorner = ShapeUtils.createDefaultCornerTreatment();
      bottomRightCorner = ShapeUtils.createDefaultCornerTreatment();
      bottomLeftCorner = ShapeUtils.createDefaultCornerTreatment();
      topLeftSize = new AbsoluteCornerSize(0);
      topRightSize = new AbsoluteCornerSize(0);
      bottomRightSize = new AbsoluteCornerSize(0);
      bottomLeftSize = new AbsoluteCornerSize(0);
      topEdge = ShapeUtils.createDefaultEdgeTreatment();
      rightEdge = ShapeUtils.createDefaultEdgeTreatment();
      bottomEdge = ShapeUtils.createDefaultEdgeTreatment();
      leftEdge = ShapeUtils.createDefaultEdgeTreatment();
    }

    /**
     * Takes the other model's references as they are, so this builder and that model share the
     * treatment, size and edge objects until a setter replaces one.
     */
    public Builder(ShapeAppearanceModel other) {
      topLeftCorner = other.topLeftCorner;
      topRightCorner = other.topRightCorner;
      bottomRightCorner = other.bottomRightCorner;
      bottomLeftCorner = other.bottomLeftCorner;
      topLeftSize = other.topLeftSize;
      topRightSize = other.topRightSize;
      bottomRightSize = other.bottomRightSize;
      bottomLeftSize = other.bottomLeftSize;
      topEdge = other.topEdge;
      rightEdge = other.rightEdge;
      bottomEdge = other.bottomEdge;
      leftEdge = other.leftEdge;
    }

    /**
     * Besides storing the treatment, this pulls its size into topLeftSize when getTreatmentSize
     * gives one. Example: a RoundedCornerTreatment with radius 8 sets topLeftSize to an absolute
     * 8. The -1 that getTreatmentSize returns for other treatment types leaves the current size
     * alone.
     */
    public Builder setTopLeftCorner(CornerTreatment corner) {
      topLeftCorner = corner;
      float cornerSize = getTreatmentSize(topLeftCorner);
      if (cornerSize != -1) {
        setTopLeftSize(cornerSize);
      }
      return this;
    }

    /**
     * Same size pull-through as setTopLeftCorner, applied to the top-right corner.
     */
    public Builder setTopRightCorner(CornerTreatment corner) {
      topRightCorner = corner;
      float cornerSize = getTreatmentSize(topRightCorner);
      if (cornerSize != -1) {
        setTopRightSize(cornerSize);
      }
      return this;
    }

    public Builder setBottomRightCorner(CornerTreatment corner) {
      bottomRightCorner = corner;
      float cornerSize = getTreatmentSize(bottomRightCorner);
      if (cornerSize != -1) {
        setBottomRightSize(cornerSize);
      }
      return this;
    }

    public Builder setBottomLeftCorner(CornerTreatment corner) {
      bottomLeftCorner = corner;
      float cornerSize = getTreatmentSize(bottomLeftCorner);
      if (cornerSize != -1) {
        setBottomLeftSize(cornerSize);
      }
      return this;
    }

    /**
     * The float overload wraps the value in an AbsoluteCornerSize. A relative size has to go
     * through the CornerSize overload below, which stores its argument unchanged.
     */
    public Builder setTopLeftSize(float size) {
      topLeftSize = new AbsoluteCornerSize(size);
      return this;
    }

    public Builder setTopLeftSize(CornerSize size) {
      topLeftSize = size;
      return this;
    }

    public Builder setTopRightSize(float size) {
      topRightSize = new AbsoluteCornerSize(size);
      return this;
    }

    public Builder setTopRightSize(CornerSize size) {
      topRightSize = size;
      return this;
    }

    public Builder setBottomRightSize(float size) {
      bottomRightSize = new AbsoluteCornerSize(size);
      return this;
    }

    public Builder setBottomRightSize(CornerSize size) {
      bottomRightSize = size;
      return this;
    }

    public Builder setBottomLeftSize(float size) {
      bottomLeftSize = new AbsoluteCornerSize(size);
      return this;
    }

    public Builder setBottomLeftSize(CornerSize size) {
      bottomLeftSize = size;
      return this;
    }

    /** Set all four corner sizes to the given absolute {@code size}. */
    public Builder setAllCornerSizes(float size) {
      // Each setter returns this same builder, so the chain updates one object and returns it.
      return setTopLeftSize(size)
          .setTopRightSize(size)
          .setBottomRightSize(size)
          .setBottomLeftSize(size);
    }

    /** Set all four {@link CornerSize}s by passing in a new {@code CornerSize}. */
    public Builder setAllCornerSizes(CornerSize size) {
      return setTopLeftSize(size)
          .setTopRightSize(size)
          .setBottomRightSize(size)
          .setBottomLeftSize(size);
    }

    /**
     * The treatment is set first, which may take a size from the treatment itself. The explicit
     * cornerSize is applied next and overrides it. Example: a family that yields a rounded
     * treatment of radius 4, paired with a relative size, ends up with the relative size.
     */
    public Builder setTopLeftCorner(int cornerFamily, CornerSize cornerSize) {
      return setTopLeftCorner(ShapeUtils.createCornerTreatment(cornerFamily))
          .setTopLeftSize(cornerSize);
    }

    public Builder setTopRightCorner(int cornerFamily, CornerSize cornerSize) {
      return setTopRightCorner(ShapeUtils.createCornerTreatment(cornerFamily))
          .setTopRightSize(cornerSize);
    }

    public Builder setBottomRightCorner(int cornerFamily, CornerSize cornerSize) {
      return setBottomRightCorner(ShapeUtils.createCornerTreatment(cornerFamily))
          .setBottomRightSize(cornerSize);
    }

    public Builder setBottomLeftCorner(int cornerFamily, CornerSize cornerSize) {
      return setBottomLeftCorner(ShapeUtils.createCornerTreatment(cornerFamily))
          .setBottomLeftSize(cornerSize);
    }

    /**
     * The model takes the builder's current references. Later setter calls replace fields on the
     * builder only and do not reach a model already built.
     */
    public ShapeAppearanceModel build() {
      return new ShapeAppearanceModel(this);
    }

    /**
     * These static accessors are how the model constructor reads the builder's fields.
     */
    @NonNull
    public static CornerTreatment getTopLeftCorner(@NonNull Builder builder) {
      return builder.topLeftCorner;
    }

    @NonNull
    public static CornerTreatment getTopRightCorner(@NonNull Builder builder) {
      return builder.topRightCorner;
    }

    @NonNull
    public static CornerTreatment getBottomRightCorner(@NonNull Builder builder) {
      return builder.bottomRightCorner;
    }

    @NonNull
    public static CornerTreatment getBottomLeftCorner(@NonNull Builder builder) {
      return builder.bottomLeftCorner;
    }

    @NonNull
    public static CornerSize getTopLeftSize(@NonNull Builder builder) {
      return builder.topLeftSize;
    }

    @NonNull
    public static CornerSize getTopRightSize(@NonNull Builder builder) {
      return builder.topRightSize;
    }

    @NonNull
    public static CornerSize getBottomRightSize(@NonNull Builder builder) {
      return builder.bottomRightSize;
    }

    @NonNull
    public static CornerSize getBottomLeftSize(@NonNull Builder builder) {
      return builder.bottomLeftSize;
    }

    @NonNull
    public static EdgeTreatment getTopEdge(@NonNull Builder builder) {
      return builder.topEdge;
    }

    @NonNull
    public static EdgeTreatment getRightEdge(@NonNull Builder builder) {
      return builder.rightEdge;
    }

    @NonNull
    public static EdgeTreatment getBottomEdge(@NonNull Builder builder) {
      return builder.bottomEdge;
    }

    @NonNull
    public static EdgeTreatment getLeftEdge(@NonNull Builder builder) {
      return builder.leftEdge;
    }

    /** Returns the size carried by a rounded or cut corner treatment, or -1 for any other. */
    public static float getTreatmentSize(CornerTreatment treatment) {
      if (treatment instanceof RoundedCornerTreatment) {
        return ((RoundedCornerTreatment) treatment).radius;
      } else if (treatment instanceof CutCornerTreatment) {
        return ((CutCornerTreatment) treatment).size;
      } else {
        return -1;
      }
    }
  }

  public static final CornerSize HALF_SIZE = new RelativeCornerSize(0.5f);

  @NonNull
  public CornerTreatment topLeftCorner;
  @NonNull
  public CornerTreatment topRightCorner;
  @NonNull
  public CornerTreatment bottomRightCorner;
  @NonNull
  public CornerTreatment bottomLeftCorner;
  @NonNull
  public CornerSize topLeftSize;
  @NonNull
  public CornerSize topRightSize;
  @NonNull
  public CornerSize bottomRightSize;
  @NonNull
  public CornerSize bottomLeftSize;
  @NonNull
  public EdgeTreatment topEdge;
  @NonNull
  public EdgeTreatment rightEdge;
  @NonNull
  public EdgeTreatment bottomEdge;
  @NonNull
  public EdgeTreatment leftEdge;

  public ShapeAppearanceModel() {
    topLeftCorner = ShapeUtils.createDefaultCornerTreatment();
    topRightCorner = ShapeUtils.createDefaultCornerTreatment();
    bottomRightCorner = ShapeUtils.createDefaultCornerTreatment();
    bottomLeftCorner = ShapeUtils.createDefaultCornerTreatment();
    topLeftSize = new AbsoluteCornerSize(0);
    topRightSize = new AbsoluteCornerSize(0);
    bottomRightSize = new AbsoluteCornerSize(0);
    bottomLeftSize = new AbsoluteCornerSize(0);
    topEdge = ShapeUtils.createDefaultEdgeTreatment();
    rightEdge = ShapeUtils.createDefaultEdgeTreatment();
    bottomEdge = ShapeUtils.createDefaultEdgeTreatment();
    leftEdge = ShapeUtils.createDefaultEdgeTreatment();
  }

  /**
   * Copies all twelve references from the builder; no treatment or size object is cloned here.
   */
  public ShapeAppearanceModel(@NonNull Builder builder) {
    topLeftCorner = Builder.getTopLeftCorner(builder);
    topRightCorner = Builder.getTopRightCorner(builder);
    bottomRightCorner = Builder.getBottomRightCorner(builder);
    bottomLeftCorner = Builder.getBottomLeftCorner(builder);
    topLeftSize = Builder.getTopLeftSize(builder);
    topRightSize = Builder.getTopRightSize(builder);
    bottomRightSize = Builder.getBottomRightSize(builder);
    bottomLeftSize = Builder.getBottomLeftSize(builder);
    topEdge = Builder.getTopEdge(builder);
    rightEdge = Builder.getRightEdge(builder);
    bottomEdge = Builder.getBottomEdge(builder);
    leftEdge = Builder.getLeftEdge(builder);
  }

  /**
   * Return a new {@code Builder} object for editing the properties of a ShapeAppearanceModel or
   * building new ones.
   *
   * @see #toBuilder() for instantiating a builder from an existing instance.
   */
  public static Builder newBuilder() {
    return new Builder();
  }

  @NonNull
  public static Builder builderFromStyle(
      @NonNull Context context, @StyleRes int themeResId, @StyleRes int defaultStyleResId) {
    // A default corner size of 0 is used for any corner the style leaves unset.
    return builderFromStyleWithDefault(context, themeResId, defaultStyleResId, 0);
  }

  @NonNull
  public static Builder builderFromStyleWithDefault(
      @NonNull Context context,
      @StyleRes int themeResId,
      @StyleRes int defaultStyleResId,
      @Dimension int cornerSize) {
    // The int is taken as an absolute size with no unit conversion here.
    CornerSize cornerSizeValue = new AbsoluteCornerSize(cornerSize);
    return builderFromStyleWithCornerSize(context, themeResId, defaultStyleResId, cornerSizeValue);
  }

  @NonNull
  public static Builder builderFromStyleWithCornerSize(
      @NonNull Context context,
      @StyleRes int themeResId, 
      @StyleRes int defaultStyleResId,
      @NonNull CornerSize cornerSize) {
    // When an overlay style is given, the first style becomes the theme of a wrapping context and
    // the overlay is the style actually read. With a zero overlay, themeResId is read directly.
    if (defaultStyleResId != 0) {
      context = new ContextThemeWrapper(context, themeResId);
      themeResId = defaultStyleResId;
    }

    TypedArray a =
        context.obtainStyledAttributes(themeResId, ResourceIds.styleableFont);

    // The finally block recycles the TypedArray whether reading succeeds or throws.
    try {
      // Defaults cascade. The family is 0 when absent, each corner's family falls back to the
      // general family, and each corner's size falls back to the general size, which in turn falls
      // back to the cornerSize argument. Example: a general size of 4dp plus a top-left fraction
      // of 50% gives a relative 0.5 top-left and absolute 4dp pixel sizes elsewhere.
      int cornerFamily = a.getInt(ResourceIds.cornerFamily, 0);
      int cornerFamilyTopLeft = a.getInt(ResourceIds.cornerFamilyTopLeft, cornerFamily);
      int cornerFamilyTopRight = a.getInt(ResourceIds.cornerFamilyTopRight, cornerFamily);
      int cornerFamilyBottomLeft = a.getInt(ResourceIds.cornerFamilyBottomLeft, cornerFamily);
      int cornerFamilyBottomRight = a.getInt(ResourceIds.cornerFamilyBottomRight, cornerFamily);
      CornerSize cornerSize1 = getCornerSize(a, ResourceIds.cornerSize, cornerSize);
      CornerSize topLeftCornerSize = getCornerSize(a, ResourceIds.cornerSizeTopLeft, cornerSize1);
      CornerSize topRightCornerSize = getCornerSize(a, ResourceIds.cornerSizeTopRight, cornerSize1);
      CornerSize bottomLeftCornerSize = getCornerSize(a, ResourceIds.cornerSizeBottomLeft, cornerSize1);
      CornerSize bottomRightCornerSize = getCornerSize(a, ResourceIds.cornerSizeBottomRight, cornerSize1);

      // Only corners are configured here; the edge treatments keep the Builder defaults.
      return new Builder()
          .setTopLeftCorner(cornerFamilyTopLeft, topLeftCornerSize)
          .setTopRightCorner(cornerFamilyTopRight, topRightCornerSize)
          .setBottomLeftCorner(cornerFamilyBottomLeft, bottomLeftCornerSize)
          .setBottomRightCorner(cornerFamilyBottomRight, bottomRightCornerSize);
    } finally {
      a.recycle();
    }
  }

  @NonNull
  public static Builder builderFromAttributes(
      @NonNull Context context,
      AttributeSet attrs, 
      @AttrRes int defStyleAttr,
      @StyleRes int defStyleRes) {
    // Corners unset by the resolved styles get a default size of 0.
    return builderFromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  @NonNull
  public static Builder builderFromAttributesWithDefault(
      @NonNull Context context,
      AttributeSet attrs, 
      @AttrRes int defStyleAttr,
      @StyleRes int defStyleRes,
      @Dimension int defaultCornerSize) {
    CornerSize cornerSizeValue = new AbsoluteCornerSize(defaultCornerSize);
    return builderFromAttributesWithCornerSize(context, attrs, defStyleAttr, defStyleRes, cornerSizeValue);
  }

  @NonNull
  public static Builder builderFromAttributesWithCornerSize(
      @NonNull Context context,
      AttributeSet attrs, 
      @AttrRes int defStyleAttr,
      @StyleRes int defStyleRes,
      @NonNull CornerSize defaultCornerSize) {
    TypedArray a =
        context.obtainStyledAttributes(
            attrs, ResourceIds.styleableEpsilon, defStyleAttr, defStyleRes);
        
    // Only these two resource IDs are needed. They are plain ints, so the array can be recycled
    // before the styles are read.
    int shapeAppearanceResId = a.getResourceId(ResourceIds.shapeAppearance, 0);
    int shapeAppearanceOverlayResId = a.getResourceId(ResourceIds.shapeAppearanceOverlay, 0);
    a.recycle();
    
    // shapeAppearance acts as the theme and the overlay as the style to read, as handled by the
    // defaultStyleResId branch of builderFromStyleWithCornerSize.
    return builderFromStyleWithCornerSize(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
  }

  @NonNull
  public static CornerSize getCornerSize(
      @NonNull TypedArray a, int index, @NonNull CornerSize defaultValue) {
    // peekValue returns null when the attribute has no value, and the default is used then.
    TypedValue value = a.peekValue(index);
    if (value == null) {
      return defaultValue;
    }
    // Dimensions are converted to whole pixels with the display metrics.
    // complexToDimensionPixelSize rounds, and it turns any non-zero value into at least one pixel.
    // Example: 8dp at density 2 gives 16.
    if (value.type == TypedValue.TYPE_DIMENSION) {
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      // With base values of 1, getFraction returns the raw fraction, so 50% becomes 0.5. Any type
      // other than a dimension or a fraction falls through to the default below.
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    }
    return defaultValue;
  }

  public boolean isRoundRect(@NonNull RectF bounds) {
    // All four conditions must hold: every corner is a RoundedCornerTreatment, and the four sizes
    // are equal as floats once getSize resolves them against bounds.
    boolean allCornersAreRound =
      topRightCorner instanceof RoundedCornerTreatment
      && topLeftCorner instanceof RoundedCornerTreatment
      && bottomRightCorner instanceof RoundedCornerTreatment
      && bottomLeftCorner instanceof RoundedCornerTreatment;
    float cornerSize = topLeftSize.getSize(bounds);
    boolean cornerSizesAreEqual = topRightSize.getSize(bounds) == cornerSize
      && bottomLeftSize.getSize(bounds) == cornerSize
      && bottomRightSize.getSize(bounds) == cornerSize;
    // getClass().equals is used rather than instanceof, so any subclass of EdgeTreatment on any
    // edge makes this false.
    boolean edgesAreEmpty = leftEdge.getClass().equals(EdgeTreatment.class)
      && rightEdge.getClass().equals(EdgeTreatment.class)
      && topEdge.getClass().equals(EdgeTreatment.class)
      && bottomEdge.getClass().equals(EdgeTreatment.class);

    return allCornersAreRound && cornerSizesAreEqual && edgesAreEmpty;
  }

  @NonNull
  public Builder toBuilder() {
    // The new builder shares this model's references; later setter calls on it change the builder,
    // not this model.
    return new Builder(this);
  }

  @NonNull
  public ShapeAppearanceModel withCornerSize(float size) {
    // Gives a new model with all four corner sizes replaced and the same treatments and edges;
    // this model's fields stay as they were.
    return toBuilder().setAllCornerSizes(size).build();
  }

  @NonNull
  public ShapeAppearanceModel withCornerSize(@NonNull CornerSize size) {
    return toBuilder().setAllCornerSizes(size).build();
  }

  @NonNull
  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  @NonNull
  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  @NonNull
  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  @NonNull
  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  @NonNull
  public CornerSize getTopLeftSize() {
    return topLeftSize;
  }

  @NonNull
  public CornerSize getTopRightSize() {
    return topRightSize;
  }

  @NonNull
  public CornerSize getBottomRightSize() {
    return bottomRightSize;
  }

  @NonNull
  public CornerSize getBottomLeftSize() {
    return bottomLeftSize;
  }

  @NonNull
  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  @NonNull
  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  @NonNull
  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  @NonNull
  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  @NonNull
  public ShapeAppearanceModel transformCornerSizes(@NonNull CornerSizeMapper mapper) {
    // The mapper is called once per corner, in the order top-left, top-right, bottom-left,
    // bottom-right. Treatments and edges carry over unchanged into the new model.
    return toBuilder().setTopLeftSize(mapper.apply(getTopLeftSize()))
        .setTopRightSize(mapper.apply(getTopRightSize()))
        .setBottomLeftSize(mapper.apply(getBottomLeftSize()))
        .setBottomRightSize(mapper.apply(getBottomRightSize()))
        .build();
  }
}
