package unnamed;

/**
 * Common type of RatioValue and its Builder; declares nothing beyond LiteMessageOrBuilder.
 */
public interface RatioValueOrBuilder extends
    LiteMessageOrBuilder {

}
