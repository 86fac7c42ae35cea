package unnamed;

/**
 * Common type of ResourceItem and its Builder; declares nothing beyond LiteMessageOrBuilder.
 */
public interface ResourceItemOrBuilder extends
    LiteMessageOrBuilder {

}
