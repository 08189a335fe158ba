package rounding

/** Base of the rounding implementations: [RoundingImpl] holds the functions in its companion. */
internal abstract class RoundingBase
