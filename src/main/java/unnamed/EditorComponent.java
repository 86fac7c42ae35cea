/*
 * Injection points that fill the dependencies of an editor presenter or filter controller.
 */
package unnamed;

public interface EditorComponent {

  void attachPresenter(BaseEditorPresenter target);

  void attachFilterController(EditorFilterController target);
}
