package unnamed;

/**
 * Common type of ResourceStat and its Builder; declares nothing beyond LiteMessageOrBuilder.
 */
public interface ResourceStatOrBuilder extends
    LiteMessageOrBuilder {

}
