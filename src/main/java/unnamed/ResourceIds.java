/*
 * Holds fixed integer tables: each int[] array lists attribute values in a set order, and each int
 * constant names one position inside the array whose name it shares, so styleableCardIndex3 is
 * meant for styleableCard. A caller reads one entry as array[indexConstant]; for example
 * styleableCard[styleableCardIndex3] is 2130969003. There are no methods and so no call order, but
 * an index is meaningful only against its own array, because the same value sits at different
 * positions in different arrays. Every member is static and final; the arrays are shared by all
 * readers of the class.
 */
package unnamed;

/**
 * Styleable attribute arrays and the positions of single attributes within them.
 */
public final class ResourceIds {

    // --- Attribute positions within the arrays below ---

    public static final int styleableCardIndex0 = 0;
    /**
     * Each styleableCardIndexN equals N and addresses one of the eight entries of styleableCard,
     * so these eight constants cover positions 0 through 7 with none left over. Because they are
     * static final ints with constant initializers, the compiler copies their values into every
     * class that uses them; after changing a number here, recompile those classes or they keep
     * reading the old position.
     */
    public static final int styleableCardIndex1 = 1;
    public static final int styleableCardIndex2 = 2;
    public static final int styleableCardIndex3 = 3;
    public static final int styleableCardIndex4 = 4;
    public static final int styleableCardIndex5 = 5;
    public static final int styleableCardIndex6 = 6;
    public static final int styleableCardIndex7 = 7;

    /**
     * Three positions for the three-entry styleableTile: index 0 gives 2130969286, index 1 gives
     * 2130969287 and index 2 gives 2130969288. Any index of 3 or more on that array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int styleableTileIndex0 = 0;
    public static final int styleableTileIndex1 = 1;
    public static final int styleableTileIndex2 = 2;

    /**
     * styleableChip has twelve entries and these constants name all of them, 0 through 11;
     * styleableChipIndex0 reads 2130968649 and styleableChipIndex11 reads the last value,
     * 2130969793.
     */
    public static final int styleableChipIndex0 = 0;
    public static final int styleableChipIndex1 = 1;
    public static final int styleableChipIndex2 = 2;
    public static final int styleableChipIndex3 = 3;
    public static final int styleableChipIndex4 = 4;
    public static final int styleableChipIndex5 = 5;
    public static final int styleableChipIndex6 = 6;
    public static final int styleableChipIndex7 = 7;
    public static final int styleableChipIndex8 = 8;
    public static final int styleableChipIndex9 = 9;
    public static final int styleableChipIndex10 = 10;
    public static final int styleableChipIndex11 = 11;

    /**
     * styleableSearch holds 22 entries while these constants stop at 20, so position 21, which
     * holds the last entry 2130969545, has no named constant and is reached only by a literal
     * index. As a check, styleableSearch[styleableSearchIndex3] is 2130968657, the first value
     * after the three smaller entries at positions 0 to 2, and index 20 gives 2130969542.
     */
    public static final int styleableSearchIndex0 = 0;
    public static final int styleableSearchIndex1 = 1;
    public static final int styleableSearchIndex2 = 2;
    public static final int styleableSearchIndex3 = 3;
    public static final int styleableSearchIndex4 = 4;
    public static final int styleableSearchIndex5 = 5;
    public static final int styleableSearchIndex6 = 6;
    public static final int styleableSearchIndex7 = 7;
    public static final int styleableSearchIndex8 = 8;
    public static final int styleableSearchIndex9 = 9;
    public static final int styleableSearchIndex10 = 10;
    public static final int styleableSearchIndex11 = 11;
    public static final int styleableSearchIndex12 = 12;
    public static final int styleableSearchIndex13 = 13;
    public static final int styleableSearchIndex14 = 14;
    public static final int styleableSearchIndex15 = 15;
    public static final int styleableSearchIndex16 = 16;
    public static final int styleableSearchIndex17 = 17;
    public static final int styleableSearchIndex18 = 18;
    public static final int styleableSearchIndex19 = 19;
    public static final int styleableSearchIndex20 = 20;

    /**
     * Only position 3 of the 13-entry styleableCursor is named here; styleableCursor[3] is
     * 2130968743, after 16843071, 16843072 and 2130968742 at positions 0 to 2. The other twelve
     * positions have no constant in this class.
     */
    public static final int styleableCursorIndex3 = 3;

    /**
     * These constants index the 42-entry styleableGradient and run from 0 to 41 with no constant
     * for 38, so styleableGradient[38], which is 2130969545, is read only by a literal. Worked
     * positions: index 37 gives 2130969542, index 39 gives 2130969552 and index 41, the last,
     * gives 2130969709.
     */
    public static final int styleableGradientIndex0 = 0;
    public static final int styleableGradientIndex1 = 1;
    public static final int styleableGradientIndex2 = 2;
    public static final int styleableGradientIndex3 = 3;
    public static final int styleableGradientIndex4 = 4;
    public static final int styleableGradientIndex5 = 5;
    public static final int styleableGradientIndex6 = 6;
    public static final int styleableGradientIndex7 = 7;
    public static final int styleableGradientIndex8 = 8;
    public static final int styleableGradientIndex9 = 9;
    public static final int styleableGradientIndex10 = 10;
    public static final int styleableGradientIndex11 = 11;
    public static final int styleableGradientIndex12 = 12;
    public static final int styleableGradientIndex13 = 13;
    public static final int styleableGradientIndex14 = 14;
    public static final int styleableGradientIndex15 = 15;
    public static final int styleableGradientIndex16 = 16;
    public static final int styleableGradientIndex17 = 17;
    public static final int styleableGradientIndex18 = 18;
    public static final int styleableGradientIndex19 = 19;
    public static final int styleableGradientIndex20 = 20;
    public static final int styleableGradientIndex21 = 21;
    public static final int styleableGradientIndex22 = 22;
    public static final int styleableGradientIndex23 = 23;
    public static final int styleableGradientIndex24 = 24;
    public static final int styleableGradientIndex25 = 25;
    public static final int styleableGradientIndex26 = 26;
    public static final int styleableGradientIndex27 = 27;
    public static final int styleableGradientIndex28 = 28;
    public static final int styleableGradientIndex29 = 29;
    public static final int styleableGradientIndex30 = 30;
    public static final int styleableGradientIndex31 = 31;
    public static final int styleableGradientIndex32 = 32;
    public static final int styleableGradientIndex33 = 33;
    public static final int styleableGradientIndex34 = 34;
    public static final int styleableGradientIndex35 = 35;
    public static final int styleableGradientIndex36 = 36;
    public static final int styleableGradientIndex37 = 37;
    /**
     * The sequence jumps from 37 to 39 here; since the value of each name equals its position,
     * adding a constant for 38 would not shift any existing name.
     */
    public static final int styleableGradientIndex39 = 39;
    public static final int styleableGradientIndex40 = 40;
    public static final int styleableGradientIndex41 = 41;

    /**
     * styleableOverlay has seven entries and these seven constants cover every position, from
     * 2130968768 at 0 to 2130969561 at 6.
     */
    public static final int styleableOverlayIndex0 = 0;
    public static final int styleableOverlayIndex1 = 1;
    public static final int styleableOverlayIndex2 = 2;
    public static final int styleableOverlayIndex3 = 3;
    public static final int styleableOverlayIndex4 = 4;
    public static final int styleableOverlayIndex5 = 5;
    public static final int styleableOverlayIndex6 = 6;

    /**
     * The two positions of styleableShadow: 0 reads 2130968807 and 1 reads 2130968810.
     */
    public static final int styleableShadowIndex0 = 0;
    public static final int styleableShadowIndex1 = 1;

    /**
     * Three positions for styleableBorder, whose entries are 2130968808, 2130969363 and 2130969540
     * in that order; position 1 holds the same value as the single entry of styleableStack.
     */
    public static final int styleableBorderIndex0 = 0;
    public static final int styleableBorderIndex1 = 1;
    public static final int styleableBorderIndex2 = 2;

    /**
     * styleableProgress has two entries, 2130968669 and 2130968670. Its first value is also the
     * only entry of styleableTab, so styleableTab[styleableTabIndex0] and
     * styleableProgress[styleableProgressIndex0] both give 2130968669.
     */
    public static final int styleableProgressIndex0 = 0;
    public static final int styleableProgressIndex1 = 1;

    /**
     * With a one-entry array, 0 is the only valid index; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int styleableTabIndex0 = 0;

    /**
     * styleablePreview has two entries: position 0 reads 2130969186 and position 1 reads
     * 2130969296.
     */
    public static final int styleablePreviewIndex0 = 0;
    public static final int styleablePreviewIndex1 = 1;

    /**
     * styleableBadgeText holds 16843017, 16843264 and 2130969099; these three constants name each
     * of them in that order.
     */
    public static final int styleableBadgeTextIndex0 = 0;
    public static final int styleableBadgeTextIndex1 = 1;
    public static final int styleableBadgeTextIndex2 = 2;

    /**
     * styleableTag holds four consecutive values, 2130968650 to 2130968653, so here the value at
     * position N equals 2130968650 + N; index 3 gives 2130968653. Most other arrays are not
     * consecutive, so this arithmetic does not carry over to them.
     */
    public static final int styleableTagIndex0 = 0;
    public static final int styleableTagIndex1 = 1;
    public static final int styleableTagIndex2 = 2;
    public static final int styleableTagIndex3 = 3;

    /**
     * styleableVideo has three entries: 16843296 at 0, 2130969557 at 1 and 2130969558 at 2.
     */
    public static final int styleableVideoIndex0 = 0;
    public static final int styleableVideoIndex1 = 1;
    public static final int styleableVideoIndex2 = 2;

    /**
     * styleableWindow has 21 entries; these constants name positions 0 to 16, then 19 and 20,
     * leaving 17 and 18 (2130969542 and 2130969545) to literal indexes. Worked:
     * styleableWindowIndex9 reads 2130969003, the same value found at styleableCard position 3,
     * which shows why an index must be paired with its own array.
     */
    public static final int styleableWindowIndex0 = 0;
    public static final int styleableWindowIndex1 = 1;
    public static final int styleableWindowIndex2 = 2;
    public static final int styleableWindowIndex3 = 3;
    public static final int styleableWindowIndex4 = 4;
    public static final int styleableWindowIndex5 = 5;
    public static final int styleableWindowIndex6 = 6;
    public static final int styleableWindowIndex7 = 7;
    public static final int styleableWindowIndex8 = 8;
    public static final int styleableWindowIndex9 = 9;
    public static final int styleableWindowIndex10 = 10;
    public static final int styleableWindowIndex11 = 11;
    public static final int styleableWindowIndex12 = 12;
    public static final int styleableWindowIndex13 = 13;
    public static final int styleableWindowIndex14 = 14;
    public static final int styleableWindowIndex15 = 15;
    public static final int styleableWindowIndex16 = 16;
    /**
     * The jump from 16 to 19 leaves no names for positions 17 and 18; index 19 reads 2130969596
     * and index 20, the last, reads 2130969597.
     */
    public static final int styleableWindowIndex19 = 19;
    public static final int styleableWindowIndex20 = 20;

    /**
     * styleableXml holds 2130968767, 2130969539 and 2130969561. Its positions 1 and 2 hold the
     * values that styleableOverlay keeps at positions 4 and 6, so styleableXmlIndex1 used on
     * styleableOverlay would read 2130968788 instead.
     */
    public static final int styleableXmlIndex0 = 0;
    public static final int styleableXmlIndex1 = 1;
    public static final int styleableXmlIndex2 = 2;

    /**
     * The Yield constants start at 1: position 0 (16843277) and position 5 (2130969434) of the
     * ten-entry styleableYield have no names. Worked: index 1 reads 2130968957, index 6 reads
     * 2130969509 and index 9, the last, reads 2130969822.
     */
    public static final int styleableYieldIndex1 = 1;
    public static final int styleableYieldIndex2 = 2;
    public static final int styleableYieldIndex3 = 3;
    public static final int styleableYieldIndex4 = 4;
    public static final int styleableYieldIndex6 = 6;
    public static final int styleableYieldIndex7 = 7;
    public static final int styleableYieldIndex8 = 8;
    public static final int styleableYieldIndex9 = 9;

    /**
     * styleableZoom has ten entries and these constants name all of them. Its positions 0 to 3
     * hold the values that styleableWindow holds at positions 1 to 4, so the same attribute needs
     * a different index in each array.
     */
    public static final int styleableZoomIndex0 = 0;
    public static final int styleableZoomIndex1 = 1;
    public static final int styleableZoomIndex2 = 2;
    public static final int styleableZoomIndex3 = 3;
    public static final int styleableZoomIndex4 = 4;
    public static final int styleableZoomIndex5 = 5;
    public static final int styleableZoomIndex6 = 6;
    public static final int styleableZoomIndex7 = 7;
    public static final int styleableZoomIndex8 = 8;
    public static final int styleableZoomIndex9 = 9;

    /**
     * styleableAlpha has 13 entries; these constants name positions 0 to 7 plus 11 and 12.
     * Position 0 reads 16843237, position 7 reads 2130969523, and the unnamed positions 8, 9 and
     * 10 hold 2130969542, 2130969545 and 2130969590.
     */
    public static final int styleableAlphaIndex0 = 0;
    public static final int styleableAlphaIndex1 = 1;
    public static final int styleableAlphaIndex2 = 2;
    public static final int styleableAlphaIndex3 = 3;
    public static final int styleableAlphaIndex4 = 4;
    public static final int styleableAlphaIndex5 = 5;
    public static final int styleableAlphaIndex6 = 6;
    public static final int styleableAlphaIndex7 = 7;
    /**
     * After 7 the names resume at 11, which reads 2130969596, and 12, which reads 2130969597.
     */
    public static final int styleableAlphaIndex11 = 11;
    public static final int styleableAlphaIndex12 = 12;

    /**
     * styleableBeta is {2130968715, 2130968760, 2130969789} while styleableDelta is {2130968715,
     * 2130969789}: both read 2130968715 at index 0, but at index 1 Beta gives 2130968760 and Delta
     * gives 2130969789.
     */
    public static final int styleableBetaIndex0 = 0;
    public static final int styleableBetaIndex1 = 1;
    public static final int styleableBetaIndex2 = 2;

    /**
     * Two positions for styleableDelta; its value at position 1 is the one styleableBeta keeps at
     * position 2.
     */
    public static final int styleableDeltaIndex0 = 0;
    public static final int styleableDeltaIndex1 = 1;

    /**
     * styleableEpsilon holds 2130969542 and 2130969545. The same pair appears at positions 37 and
     * 38 of styleableGradient, 17 and 18 of styleableWindow, 8 and 9 of styleableAlpha and 57 and
     * 58 of styleableState.
     */
    public static final int styleableEpsilonIndex0 = 0;
    public static final int styleableEpsilonIndex1 = 1;

    /**
     * styleableZeta and styleableEta share their values at positions 1 and 2 (16844159 and
     * 2130969295) and differ only at 0, where Zeta has 16843958 and Eta has 16842804.
     */
    public static final int styleableZetaIndex0 = 0;
    public static final int styleableZetaIndex1 = 1;
    public static final int styleableZetaIndex2 = 2;

    /**
     * The Eta constants mirror the Zeta ones; the two sets are interchangeable in value but each
     * belongs to its own array.
     */
    public static final int styleableEtaIndex0 = 0;
    public static final int styleableEtaIndex1 = 1;
    public static final int styleableEtaIndex2 = 2;

    /**
     * styleableIota has five entries and these constants name all of them, from 2130969316 at 0 to
     * 2130969735 at 4.
     */
    public static final int styleableIotaIndex0 = 0;
    public static final int styleableIotaIndex1 = 1;
    public static final int styleableIotaIndex2 = 2;
    public static final int styleableIotaIndex3 = 3;
    public static final int styleableIotaIndex4 = 4;

    /**
     * styleableStack and styleableThumb each hold one value (2130969363 and 2130968676), so index
     * 0 is the only position either accepts.
     */
    public static final int styleableStackIndex0 = 0;

    public static final int styleableThumbIndex0 = 0;

    /**
     * styleableFont has ten entries and these constants name all of them. Its values run from
     * 2130968898 to 2130968908 but skip 2130968903, so position 4 reads 2130968902 and position 5
     * jumps to 2130968904; 2130968903 sits at position 8 of styleableWindow instead.
     */
    public static final int styleableFontIndex0 = 0;
    public static final int styleableFontIndex1 = 1;
    public static final int styleableFontIndex2 = 2;
    public static final int styleableFontIndex3 = 3;
    public static final int styleableFontIndex4 = 4;
    public static final int styleableFontIndex5 = 5;
    public static final int styleableFontIndex6 = 6;
    public static final int styleableFontIndex7 = 7;
    public static final int styleableFontIndex8 = 8;
    public static final int styleableFontIndex9 = 9;

    /**
     * styleableLayout has eight entries, all named here; position 0 reads 16843039 and position 6
     * reads 2130969003, the value that styleableCard keeps at position 3.
     */
    public static final int styleableLayoutIndex0 = 0;
    public static final int styleableLayoutIndex1 = 1;
    public static final int styleableLayoutIndex2 = 2;
    public static final int styleableLayoutIndex3 = 3;
    public static final int styleableLayoutIndex4 = 4;
    public static final int styleableLayoutIndex5 = 5;
    public static final int styleableLayoutIndex6 = 6;
    public static final int styleableLayoutIndex7 = 7;

    /**
     * Three positions for styleableClip, which holds 16842754, 16842994 and 16843087 in that
     * order.
     */
    public static final int styleableClipIndex0 = 0;
    public static final int styleableClipIndex1 = 1;
    public static final int styleableClipIndex2 = 2;

    /**
     * styleableKey has 26 entries and these constants name positions 0 to 25. Positions 0 to 21
     * hold consecutive values, so index 21 reads 2130969617 + 21 = 2130969638, but index 22 reads
     * 2130969640, and the tail continues 2130969642, 2130969643, 2130969644; adding the index to
     * the first value is wrong past 21.
     */
    public static final int styleableKeyIndex0 = 0;
    public static final int styleableKeyIndex1 = 1;
    public static final int styleableKeyIndex2 = 2;
    public static final int styleableKeyIndex3 = 3;
    public static final int styleableKeyIndex4 = 4;
    public static final int styleableKeyIndex5 = 5;
    public static final int styleableKeyIndex6 = 6;
    public static final int styleableKeyIndex7 = 7;
    public static final int styleableKeyIndex8 = 8;
    public static final int styleableKeyIndex9 = 9;
    public static final int styleableKeyIndex10 = 10;
    public static final int styleableKeyIndex11 = 11;
    public static final int styleableKeyIndex12 = 12;
    public static final int styleableKeyIndex13 = 13;
    public static final int styleableKeyIndex14 = 14;
    public static final int styleableKeyIndex15 = 15;
    public static final int styleableKeyIndex16 = 16;
    public static final int styleableKeyIndex17 = 17;
    public static final int styleableKeyIndex18 = 18;
    public static final int styleableKeyIndex19 = 19;
    public static final int styleableKeyIndex20 = 20;
    public static final int styleableKeyIndex21 = 21;
    public static final int styleableKeyIndex22 = 22;
    public static final int styleableKeyIndex23 = 23;
    public static final int styleableKeyIndex24 = 24;
    public static final int styleableKeyIndex25 = 25;

    /**
     * styleableSurfaceTint has 16 entries; these constants name 0 to 10, then 12 and 14, leaving
     * 11, 13 and 15 to literal indexes. Worked: index 10 reads 16843692, index 12 reads 2130969087
     * and index 14 reads 2130969649.
     */
    public static final int styleableSurfaceTintIndex0 = 0;
    public static final int styleableSurfaceTintIndex1 = 1;
    public static final int styleableSurfaceTintIndex2 = 2;
    public static final int styleableSurfaceTintIndex3 = 3;
    public static final int styleableSurfaceTintIndex4 = 4;
    public static final int styleableSurfaceTintIndex5 = 5;
    public static final int styleableSurfaceTintIndex6 = 6;
    public static final int styleableSurfaceTintIndex7 = 7;
    public static final int styleableSurfaceTintIndex8 = 8;
    public static final int styleableSurfaceTintIndex9 = 9;
    public static final int styleableSurfaceTintIndex10 = 10;
    /**
     * From here the names skip odd positions: 11 and 13 have none, and no constant is declared for
     * the last position, 15, which holds 2130969704.
     */
    public static final int styleableSurfaceTintIndex12 = 12;
    public static final int styleableSurfaceTintIndex14 = 14;

    /**
     * styleableDefault holds the single value 2130969699, so this is its only valid index.
     */
    public static final int styleableDefaultIndex0 = 0;

    /**
     * styleableState has 67 entries; these constants name positions 0 to 56 and 59 to 66.
     * Positions 57 and 58 hold 2130969542 and 2130969545 and have no names here. Worked: index 7
     * reads 2130968691, index 56 reads 2130969485 and index 66, the last, reads 2130969611.
     */
    public static final int styleableStateIndex0 = 0;
    public static final int styleableStateIndex1 = 1;
    public static final int styleableStateIndex2 = 2;
    public static final int styleableStateIndex3 = 3;
    public static final int styleableStateIndex4 = 4;
    public static final int styleableStateIndex5 = 5;
    public static final int styleableStateIndex6 = 6;
    public static final int styleableStateIndex7 = 7;
    public static final int styleableStateIndex8 = 8;
    public static final int styleableStateIndex9 = 9;
    public static final int styleableStateIndex10 = 10;
    public static final int styleableStateIndex11 = 11;
    public static final int styleableStateIndex12 = 12;
    public static final int styleableStateIndex13 = 13;
    public static final int styleableStateIndex14 = 14;
    public static final int styleableStateIndex15 = 15;
    public static final int styleableStateIndex16 = 16;
    public static final int styleableStateIndex17 = 17;
    public static final int styleableStateIndex18 = 18;
    public static final int styleableStateIndex19 = 19;
    public static final int styleableStateIndex20 = 20;
    public static final int styleableStateIndex21 = 21;
    public static final int styleableStateIndex22 = 22;
    public static final int styleableStateIndex23 = 23;
    public static final int styleableStateIndex24 = 24;
    public static final int styleableStateIndex25 = 25;
    public static final int styleableStateIndex26 = 26;
    public static final int styleableStateIndex27 = 27;
    public static final int styleableStateIndex28 = 28;
    public static final int styleableStateIndex29 = 29;
    public static final int styleableStateIndex30 = 30;
    public static final int styleableStateIndex31 = 31;
    public static final int styleableStateIndex32 = 32;
    public static final int styleableStateIndex33 = 33;
    public static final int styleableStateIndex34 = 34;
    public static final int styleableStateIndex35 = 35;
    public static final int styleableStateIndex36 = 36;
    public static final int styleableStateIndex37 = 37;
    public static final int styleableStateIndex38 = 38;
    public static final int styleableStateIndex39 = 39;
    public static final int styleableStateIndex40 = 40;
    public static final int styleableStateIndex41 = 41;
    public static final int styleableStateIndex42 = 42;
    public static final int styleableStateIndex43 = 43;
    public static final int styleableStateIndex44 = 44;
    public static final int styleableStateIndex45 = 45;
    public static final int styleableStateIndex46 = 46;
    public static final int styleableStateIndex47 = 47;
    public static final int styleableStateIndex48 = 48;
    public static final int styleableStateIndex49 = 49;
    public static final int styleableStateIndex50 = 50;
    public static final int styleableStateIndex51 = 51;
    public static final int styleableStateIndex52 = 52;
    public static final int styleableStateIndex53 = 53;
    public static final int styleableStateIndex54 = 54;
    public static final int styleableStateIndex55 = 55;
    public static final int styleableStateIndex56 = 56;
    /**
     * Names resume at 59, which reads 2130969582, after the two unnamed positions 57 and 58.
     */
    public static final int styleableStateIndex59 = 59;
    public static final int styleableStateIndex60 = 60;
    public static final int styleableStateIndex61 = 61;
    public static final int styleableStateIndex62 = 62;
    public static final int styleableStateIndex63 = 63;
    public static final int styleableStateIndex64 = 64;
    public static final int styleableStateIndex65 = 65;
    public static final int styleableStateIndex66 = 66;

    /**
     * styleableToggle holds 16842804, 2130969015 and 2130969016; these three constants name each
     * position in order.
     */
    public static final int styleableToggleIndex0 = 0;
    public static final int styleableToggleIndex1 = 1;
    public static final int styleableToggleIndex2 = 2;

    // --- Styleable attribute arrays ---

    public static final int[] styleableBadge = {2130968648, 2130968655, 2130968656, 2130968881, 2130968882, 2130968883,
            2130968884, 2130968885, 2130968886, 2130968953, 2130968971, 2130968972, 2130969003, 2130969108, 2130969115,
            2130969121, 2130969122, 2130969126, 2130969145, 2130969173, 2130969315, 2130969429, 2130969481, 2130969488,
            2130969489, 2130969604, 2130969608, 2130969734, 2130969747};
    /**
     * Single-entry arrays such as this one and styleableEdge accept only index 0.
     * styleableDivider[0] is 16842931, a value that also opens styleableRange, styleableCheck and
     * styleableChi.
     */
    public static final int[] styleableDivider = {16842931};
    public static final int[] styleableEdge = {16843071};
    /**
     * This array has length 0, so any indexed read throws ArrayIndexOutOfBoundsException and a
     * loop over it runs zero times; every reader shares this one instance.
     */
    public static final int[] styleableEmpty = {};
    /**
     * styleableGroup's first two entries match styleableBadge's first two, so indexes 0 and 1 read
     * the same in both, but from index 2 they differ: 2130968818 here and 2130968656 in
     * styleableBadge.
     */
    public static final int[] styleableGroup = {2130968648, 2130968655, 2130968818, 2130969108, 2130969608, 2130969747};
    public static final int[] styleablePanel = {2130969025, 2130969156};
    public static final int[] styleableRow = {16842994, 2130968710, 2130968711, 2130969303, 2130969304, 2130969425,
            2130969555, 2130969559};
    /**
     * styleableFrame and styleableOutline list the same six values in the same order, yet each
     * initializer creates its own array, so they are distinct objects and a write to one does not
     * appear in the other.
     */
    public static final int[] styleableFrame = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableLabel = {16842960, 16843161};
    public static final int[] styleableHolder = {16843161, 16843849, 16843850, 16843851};
    /**
     * The eight values rise from 16842964 to 2130969594 and map one to one onto
     * styleableCardIndex0 to styleableCardIndex7. The field is final but its elements are not, so
     * a write such as styleableCard[0] = 1 would change what every reader of this class sees; keep
     * the contents unchanged.
     */
    public static final int[] styleableCard = {16842964, 16843919, 16844096, 2130969003, 2130969026, 2130969291,
            2130969292, 2130969594};
    public static final int[] styleableSpinner = {2130969588, 2130969589, 2130969591, 2130969592};
    public static final int[] styleableTile = {2130969286, 2130969287, 2130969288};
    public static final int[] styleableStrip = {16843033, 2130969579, 2130969732, 2130969733};
    public static final int[] styleableCorner = {16843074, 2130969728, 2130969729, 2130969730};
    public static final int[] styleableMenu = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] styleableToolbar = {16842804, 2130968642, 2130968643, 2130968644, 2130968645, 2130968646,
            2130968984, 2130968985, 2130968986, 2130968987, 2130968989, 2130968990, 2130968991, 2130968992, 2130969007,
            2130969056, 2130969087, 2130969096, 2130969202, 2130969295, 2130969649, 2130969704};
    /**
     * No position constants are declared for this array, so code that reads it by position uses
     * its own numbers. The largest literal in the class, 2130969822 in styleableYield, stays below
     * Integer.MAX_VALUE of 2147483647, so every value here fits an int without an L suffix.
     */
    public static final int[] styleableDialog = {16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581,
            2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
            2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968614, 2130968616, 2130968617, 2130968618, 2130968619, 2130968640, 2130968685, 2130968703,
            2130968704, 2130968705, 2130968706, 2130968707, 2130968713, 2130968714, 2130968766, 2130968776, 2130968831,
            2130968832, 2130968833, 2130968835, 2130968836, 2130968837, 2130968838, 2130968855, 2130968857, 2130968868,
            2130968896, 2130968967, 2130968968, 2130968969, 2130968974, 2130968979, 2130968996, 2130968997, 2130969000,
            2130969001, 2130969002, 2130969121, 2130969139, 2130969299, 2130969300, 2130969301, 2130969302, 2130969305,
            2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969457,
            2130969458, 2130969459, 2130969480, 2130969482, 2130969507, 2130969510, 2130969511, 2130969512, 2130969535,
            2130969536, 2130969537, 2130969538, 2130969571, 2130969572, 2130969615, 2130969672, 2130969674, 2130969675,
            2130969676, 2130969678, 2130969679, 2130969680, 2130969681, 2130969692, 2130969693, 2130969749, 2130969750,
            2130969752, 2130969753, 2130969794, 2130969810, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815,
            2130969816, 2130969817, 2130969818, 2130969819};
    /**
     * The twelve values line up with styleableChipIndex0 to styleableChipIndex11; position 6 reads
     * 2130969123.
     */
    public static final int[] styleableChip = {2130968649, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664,
            2130969123, 2130969124, 2130969375, 2130969435, 2130969792, 2130969793};
    public static final int[] styleableSlider = {16843065, 2130969113, 2130969146, 2130969386, 2130969548, 2130969550,
            2130969761, 2130969764, 2130969766};
    public static final int[] styleableReserve = {2130968657, 2130969003, 2130969043, 2130969044, 2130969045,
            2130969046, 2130969047, 2130969116, 2130969428, 2130969447, 2130969449, 2130969450};
    public static final int[] styleableSwitch = {16843072, 2130969167};
    /**
     * Position 21 of this array, its last value 2130969545, lies past the highest Search constant,
     * 20.
     */
    public static final int[] styleableSearch = {16843039, 16843040, 16843840, 2130968657, 2130968671, 2130968672,
            2130968673, 2130968674, 2130968675, 2130968677, 2130968678, 2130968679, 2130969102, 2130969322, 2130969323,
            2130969324, 2130969447, 2130969449, 2130969450, 2130969453, 2130969542, 2130969545};
    public static final int[] styleableMarker = {2130968624};
    /**
     * This 13-entry array is indexed by the single constant styleableCursorIndex3, which reads
     * 2130968743.
     */
    public static final int[] styleableCursor = {16843071, 16843072, 2130968742, 2130968743, 2130968744, 2130968746,
            2130968747, 2130968748, 2130968887, 2130968888, 2130968890, 2130968891, 2130968893};
    /**
     * Positions 37 and 38 of this array hold 2130969542 and 2130969545; only 37 has a constant,
     * styleableGradientIndex37.
     */
    public static final int[] styleableGradient = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968769, 2130968770, 2130968774, 2130968775, 2130968777, 2130968778, 2130968779, 2130968781,
            2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968792, 2130968793, 2130968794,
            2130968796, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130969017,
            2130969114, 2130969127, 2130969131, 2130969523, 2130969542, 2130969545, 2130969552, 2130969694,
            2130969709};
    /**
     * Seven values matched by styleableOverlayIndex0 to styleableOverlayIndex6; positions 4 and 6
     * hold values that styleableXml also holds.
     */
    public static final int[] styleableOverlay = {2130968768, 2130968788, 2130968789, 2130968790, 2130969539,
            2130969560, 2130969561};
    public static final int[] styleableRipple = {2130969147, 2130969150, 2130969154};
    public static final int[] styleableShadow = {2130968807, 2130968810};
    public static final int[] styleableBorder = {2130968808, 2130969363, 2130969540};
    public static final int[] styleableFooter = {2130968822, 2130968823, 2130968824, 2130968894, 2130969028,
            2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969042, 2130969098,
            2130969378, 2130969530, 2130969532, 2130969595, 2130969734, 2130969736, 2130969737, 2130969744,
            2130969748};
    public static final int[] styleableHeader = {2130969216, 2130969217};
    public static final int[] styleableTitle = {16843173, 16843551, 16844359, 2130968625, 2130969198};
    public static final int[] styleableIcon = {16843015, 2130968708, 2130968715, 2130968716};
    public static final int[] styleableContent = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
            16843840, 2130968629, 2130968631, 2130968666, 2130968667, 2130968668, 2130968762, 2130968876, 2130968877,
            2130968983, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074,
            2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969081, 2130969082, 2130969083, 2130969084,
            2130969085, 2130969104, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224,
            2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
            2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
            2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
            2130969261, 2130969262, 2130969263, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270,
            2130969271, 2130969272, 2130969273, 2130969277, 2130969290, 2130969419, 2130969420, 2130969465, 2130969473,
            2130969478, 2130969501, 2130969502, 2130969503, 2130969769, 2130969771, 2130969773, 2130969800};
    public static final int[] styleableAnimation = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968666,
            2130968667, 2130968668, 2130968762, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968873,
            2130968876, 2130968877, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073,
            2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969081, 2130969082, 2130969083,
            2130969084, 2130969085, 2130969104, 2130969209, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222,
            2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
            2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
            2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
            2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969265, 2130969266, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969277, 2130969285, 2130969290};
    public static final int[] styleableTransition = {2130968879, 2130969477};
    public static final int[] styleableScroll = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551,
            16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968629, 2130968631, 2130968666, 2130968667, 2130968668, 2130968762,
            2130968872, 2130968876, 2130968877, 2130968966, 2130968983, 2130969067, 2130969068, 2130969069, 2130969070,
            2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079,
            2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969104, 2130969218, 2130969219, 2130969220,
            2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
            2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257,
            2130969258, 2130969260, 2130969261, 2130969262, 2130969263, 2130969265, 2130969266, 2130969267, 2130969268,
            2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969277, 2130969290, 2130969419, 2130969420,
            2130969465, 2130969473, 2130969478, 2130969503, 2130969771, 2130969773};
    public static final int[] styleableInset = {2130969197, 2130969593};
    public static final int[] styleableCheck = {16842931, 2130969212, 2130969213, 2130969215, 2130969264, 2130969275,
            2130969276};
    public static final int[] styleableInput = {2130968638, 2130968947, 2130968948, 2130968949, 2130968950,
            2130968951, 2130968952, 2130968954, 2130968955, 2130968956, 2130969384};
    public static final int[] styleableOption = {2130968636, 2130968637, 2130968665, 2130968830, 2130968988,
            2130969101, 2130969570, 2130969716};
    /**
     * styleableAction holds only 2130969003, the same value as styleableCard[3],
     * styleableWindow[9] and styleableLayout[6], each at its own position.
     */
    public static final int[] styleableAction = {2130969003};
    public static final int[] styleableNotice = {2130968821, 2130969003, 2130969036, 2130969114, 2130969552,
            2130969556};
    public static final int[] styleableProgress = {2130968669, 2130968670};
    public static final int[] styleableList = {16842766, 2130968657, 2130968658, 2130968684, 2130969003, 2130969017,
            2130969048, 2130969049, 2130969114, 2130969125, 2130969377, 2130969487, 2130969523, 2130969542, 2130969545,
            2130969552, 2130969788};
    /**
     * styleableTab's single value equals styleableProgress[0]; the two arrays are separate
     * objects.
     */
    public static final int[] styleableTab = {2130968669};
    public static final int[] styleablePreview = {2130969186, 2130969296};
    public static final int[] styleableRating = {2130969088, 2130969089, 2130969090, 2130969091, 2130969092,
            2130969093, 2130969094};
    public static final int[] styleableSheet = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969086,
            2130969095, 2130969096, 2130969097, 2130969778};
    public static final int[] styleableBadgeText = {16843017, 16843264, 2130969099};
    public static final int[] styleableAvatar = {16842755, 16842960, 16842961};
    public static final int[] styleableCaption = {16842755, 16842961};
    public static final int[] styleableCollapse = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleableDrawer = {16843173, 16844052};
    public static final int[] styleableField = {2130968627, 2130968680, 2130968702, 2130968895, 2130968944,
            2130969140, 2130969141, 2130969142, 2130969143, 2130969445, 2130969525, 2130969526, 2130969527,
            2130969803};
    public static final int[] styleableGuide = {2130969322, 2130969323, 2130969324, 2130969447, 2130969449,
            2130969450, 2130969453};
    public static final int[] styleableHint = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557,
            16843558, 16843559, 16843560, 16843770, 16843840, 2130968946, 2130969100, 2130969419, 2130969421,
            2130969769, 2130969771, 2130969773};
    public static final int[] styleableLink = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968946, 2130969100, 2130969419, 2130969421, 2130969771, 2130969773,
            2130969805, 2130969806, 2130969807, 2130969808, 2130969809};
    public static final int[] styleableMask = {2130968946, 2130968983, 2130969100, 2130969195, 2130969421, 2130969465,
            2130969467, 2130969468, 2130969469, 2130969470, 2130969562, 2130969771};
    public static final int[] styleableNav = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968946, 2130969100, 2130969419, 2130969421, 2130969771, 2130969773,
            2130969804, 2130969805, 2130969806, 2130969807, 2130969808};
    public static final int[] styleablePager = {2130969100, 2130969421, 2130969422, 2130969423, 2130969437,
            2130969439, 2130969440, 2130969775, 2130969776, 2130969777, 2130969796, 2130969797, 2130969798};
    public static final int[] styleableQuote = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843701, 16843702, 2130968666, 2130968667, 2130968668, 2130968762, 2130968876, 2130968877, 2130969104,
            2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226,
            2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235,
            2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244,
            2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969253, 2130969254,
            2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
            2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273,
            2130969277, 2130969290, 2130969376, 2130969380, 2130969385, 2130969389};
    public static final int[] styleableRadio = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968972,
            2130968977, 2130969381, 2130969551};
    public static final int[] styleableRange = {16842931, 16842996, 16842997, 16843137};
    public static final int[] styleableSeek = {2130969144, 2130969148};
    public static final int[] styleableStep = {16843436, 16843437};
    public static final int[] styleableTag = {2130968650, 2130968651, 2130968652, 2130968653};
    public static final int[] styleableUnit = {2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
            2130969340};
    /**
     * Three values read through styleableVideoIndex0 to styleableVideoIndex2.
     */
    public static final int[] styleableVideo = {16843296, 2130969557, 2130969558};
    /**
     * Twenty-one values; the Window constants leave positions 17 and 18 without names.
     */
    public static final int[] styleableWindow = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968657, 2130968658, 2130968903, 2130969003, 2130969126, 2130969128, 2130969129, 2130969130, 2130969132,
            2130969133, 2130969523, 2130969542, 2130969545, 2130969596, 2130969597};
    public static final int[] styleableXml = {2130968767, 2130969539, 2130969561};
    /**
     * Ten values: the Yield constants skip positions 0 and 5, and position 9 holds 2130969822, the
     * largest literal in the class.
     */
    public static final int[] styleableYield = {16843277, 2130968957, 2130968958, 2130968959, 2130968960, 2130969434,
            2130969509, 2130969820, 2130969821, 2130969822};
    /**
     * Ten values read through styleableZoomIndex0 to styleableZoomIndex9; the first four equal
     * styleableWindow's positions 1 to 4.
     */
    public static final int[] styleableZoom = {16843191, 16843192, 16843193, 16843194, 2130969164, 2130969178,
            2130969179, 2130969187, 2130969188, 2130969192};
    /**
     * Thirteen values; positions 8, 9 and 10 have no Alpha constant.
     */
    public static final int[] styleableAlpha = {16843237, 2130968745, 2130968769, 2130968771, 2130968772, 2130968773,
            2130968774, 2130969523, 2130969542, 2130969545, 2130969590, 2130969596, 2130969597};
    /**
     * styleableBeta and styleableDelta below start with the same value but differ at index 1.
     */
    public static final int[] styleableBeta = {2130968715, 2130968760, 2130969789};
    public static final int[] styleableGamma = {2130968973, 2130968975, 2130968976, 2130968978, 2130969203};
    public static final int[] styleableDelta = {2130968715, 2130969789};
    /**
     * Both values here recur at different positions in styleableGradient, styleableWindow,
     * styleableAlpha and styleableState.
     */
    public static final int[] styleableEpsilon = {2130969542, 2130969545};
    /**
     * Differs from styleableEta only at index 0.
     */
    public static final int[] styleableZeta = {16843958, 16844159, 2130969295};
    public static final int[] styleableEta = {16842804, 16844159, 2130969295};
    public static final int[] styleableTheta = {2130968809, 2130969196};
    /**
     * Five values read through styleableIotaIndex0 to styleableIotaIndex4.
     */
    public static final int[] styleableIota = {2130969316, 2130969318, 2130969428, 2130969605, 2130969735};
    public static final int[] styleableKappa = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] styleableLambda = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613,
            2130968626, 2130968880, 2130969132, 2130969133, 2130969436, 2130969549, 2130969755};
    public static final int[] styleableMu = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057,
            2130969486, 2130969598};
    public static final int[] styleableNu = {2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395};
    public static final int[] styleableXi = {2130968629, 2130968631, 2130968983, 2130969418, 2130969420, 2130969465,
            2130969501, 2130969502, 2130969503, 2130969771};
    public static final int[] styleableOmicron = {2130969438, 2130969441};
    public static final int[] styleablePi = {2130968634, 2130968945, 2130969209, 2130969396, 2130969419, 2130969553};
    public static final int[] styleableRho = {2130968961, 2130969210};
    public static final int[] styleableSigma = {2130969646, 2130969647, 2130969648};
    public static final int[] styleableTau = {16843093, 16843097, 16843173, 2130969321, 2130969542};
    public static final int[] styleableUpsilon = {2130968657, 2130969003, 2130969161, 2130969162, 2130969169,
            2130969170, 2130969174, 2130969175, 2130969177, 2130969190, 2130969191, 2130969192, 2130969201,
            2130969382};
    public static final int[] styleablePhi = {2130969107, 2130969172, 2130969383, 2130969447, 2130969453};
    public static final int[] styleableChi = {16842931, 16842964, 16842973, 16843039, 2130968687, 2130968975,
            2130968976, 2130968994, 2130969003, 2130969107, 2130969162, 2130969166, 2130969168, 2130969169, 2130969170,
            2130969171, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184,
            2130969189, 2130969192, 2130969193, 2130969382, 2130969542, 2130969545, 2130969599, 2130969600, 2130969601,
            2130969602, 2130969756};
    public static final int[] styleablePsi = {2130968806, 2130969645};
    public static final int[] styleableOmega = {2130968639, 2130968980, 2130968981, 2130968982, 2130969293,
            2130969372, 2130969379, 2130969424, 2130969432, 2130969443, 2130969524, 2130969574, 2130969575, 2130969576,
            2130969577, 2130969578, 2130969757, 2130969758, 2130969759};
    public static final int[] styleableRange2 = {16843126, 16843465, 2130969444};
    public static final int[] styleableFlow = {2130969587};
    public static final int[] styleableGrid = {16842972, 16843551, 2130969252, 2130969419, 2130969800};
    /**
     * One value, also found at position 1 of styleableBorder.
     */
    public static final int[] styleableStack = {2130969363};
    public static final int[] styleableSwipe = {2130969387, 2130969791};
    public static final int[] styleableDock = {2130969446, 2130969452};
    public static final int[] styleableBar = {16842948, 16842987, 16842993, 2130969050, 2130969051, 2130969052,
            2130969053, 2130969054, 2130969211, 2130969522, 2130969569, 2130969580};
    public static final int[] styleableTrack = {2130969157};
    /**
     * One value, read with styleableThumbIndex0.
     */
    public static final int[] styleableThumb = {2130968676};
    public static final int[] styleableSurface = {16842970, 16843039, 16843296, 16843364, 2130968811, 2130968871,
            2130968962, 2130969103, 2130969134, 2130969208, 2130969504, 2130969505, 2130969533, 2130969534, 2130969603,
            2130969612, 2130969801};
    /**
     * Ten values; the step from position 4 to 5 skips 2130968903.
     */
    public static final int[] styleableFont = {2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968904,
            2130968905, 2130968906, 2130968907, 2130968908};
    public static final int[] styleableColor = {2130968887, 2130968888, 2130968889, 2130968890, 2130968891,
            2130968892, 2130968893, 2130969542, 2130969545, 2130969596, 2130969597};
    public static final int[] styleableShape = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969105,
            2130969106, 2130969199, 2130969200, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969725,
            2130969726, 2130969727, 2130969731, 2130969761, 2130969762, 2130969763, 2130969765};
    public static final int[] styleableMotion = {2130969565, 2130969566, 2130969567};
    /**
     * Eight values read through styleableLayoutIndex0 to styleableLayoutIndex7.
     */
    public static final int[] styleableLayout = {16843039, 2130968612, 2130968632, 2130968654, 2130968657, 2130968658,
            2130969003, 2130969373};
    public static final int[] styleableSpacing = {16842930, 16843126, 16843131, 16843362, 2130969481};
    public static final int[] styleableBorderWidth = {16842960, 2130968878};
    public static final int[] styleableOutline = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleableFill = {16843161};
    public static final int[] styleableStroke = {2130968963};
    public static final int[] styleableText = {16843044, 16843045, 16843074, 2130969554, 2130969573, 2130969613,
            2130969614, 2130969616, 2130969722, 2130969723, 2130969724, 2130969760, 2130969767, 2130969768};
    public static final int[] styleableSpan = {2130969789};
    /**
     * Three values read through styleableClipIndex0 to styleableClipIndex2.
     */
    public static final int[] styleableClip = {16842754, 16842994, 16843087};
    /**
     * Twenty-six values; consecutive up to position 21, then with gaps.
     */
    public static final int[] styleableKey = {2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622,
            2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631,
            2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969640, 2130969642,
            2130969643, 2130969644};
    /**
     * Sixteen values; the SurfaceTint constants name 13 of them.
     */
    public static final int[] styleableSurfaceTint = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969087, 2130969096, 2130969649,
            2130969704};
    /**
     * One value, read with styleableDefaultIndex0.
     */
    public static final int[] styleableDefault = {2130969699};
    /**
     * Sixty-seven values; positions 57 and 58 have no State constant.
     */
    public static final int[] styleableState = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098,
            2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699,
            2130968700, 2130968701, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130969009,
            2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969018, 2130969019, 2130969020, 2130969021,
            2130969022, 2130969023, 2130969024, 2130969027, 2130969109, 2130969110, 2130969111, 2130969112, 2130969117,
            2130969118, 2130969119, 2130969120, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969474,
            2130969475, 2130969476, 2130969483, 2130969484, 2130969485, 2130969542, 2130969545, 2130969582, 2130969583,
            2130969584, 2130969585, 2130969586, 2130969609, 2130969610, 2130969611};
    /**
     * Its first value, 16842804, also opens styleableMenu, styleableToolbar, styleableGradient,
     * styleableEta and styleableScrim, each at position 0.
     */
    public static final int[] styleableToggle = {16842804, 2130969015, 2130969016};
    /**
     * From here to the end of the class, no array has matching position constants, so reads by
     * position use literal indexes.
     */
    public static final int[] styleableAccent = {16842927, 16843072, 2130968709, 2130968819, 2130968820, 2130968881,
            2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130969315, 2130969317, 2130969374, 2130969382,
            2130969426, 2130969427, 2130969481, 2130969604, 2130969606, 2130969607, 2130969734, 2130969738, 2130969739,
            2130969740, 2130969741, 2130969742, 2130969743, 2130969745, 2130969746};
    public static final int[] styleableScrim = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130968657};
    public static final int[] styleableHalo = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
            16843559, 16843560, 16843770, 16843840, 2130969769};
    public static final int[] styleableGlow = {16842960, 2130968647, 2130968874, 2130968875, 2130968998, 2130969210,
            2130969416, 2130969465, 2130969581, 2130969770, 2130969772};
    public static final int[] styleableSnap = {2130968878, 2130969518, 2130969519, 2130969520, 2130969521};
    public static final int[] styleableFocus = {16842752, 16842970, 2130969448, 2130969451, 2130969714};
    public static final int[] styleableHover = {16842964, 2130968657, 2130968658};
    public static final int[] styleablePress = {16842948};
    /**
     * Three values: index 0 reads 16842960, index 1 reads 16842994 and index 2 reads 16842995;
     * index 3 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleableDrag = {16842960, 16842994, 16842995};
}
