package unnamed;

/** The adjustable settings of an open camera session that its controller exposes: the zoom. */
public interface CameraSettings extends ZoomController {
}
