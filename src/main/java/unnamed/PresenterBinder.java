/*
 * Injects arguments into a presenter; BasePresenter calls unbind before each bind.
 */
package unnamed;

public interface PresenterBinder<T> {
    void unbind(T presenter);

    void bind(T presenter, Object arguments);
}
