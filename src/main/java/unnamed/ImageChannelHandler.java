/*
 * Serves one unary gRPC method that turns a local picture path and a bounding box into JPEG bytes.
 * bindService ties getImage to the descriptor that getImageMethod builds. getImage runs encode on
 * the io scheduler and answers on the main thread, with either one response followed by
 * completion, or the error. encode reads the bounds first, picks a power-of-two sample size, and
 * scales down only when the decoded bitmap is still larger than the target.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import io.grpc.BindableService;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * "mv.ImageChannel" for the Flutter pages: getImage decodes a local picture, scaled down to fit
 * width x height (0 keeps the size), and answers with JPEG bytes. Decoding runs on io.
 */
public class ImageChannelHandler implements BindableService {
    public static final String SERVICE_NAME = "mv.ImageChannel";
    /**
     * Built on first use by getImageMethod; volatile, so a descriptor published inside the lock is
     * seen whole by threads that skip the lock.
     */
    private static volatile MethodDescriptor<PhotoThumbnailRequest, PhotoThumbnailResponse> GET_IMAGE_METHOD;

    public static MethodDescriptor<PhotoThumbnailRequest, PhotoThumbnailResponse> getImageMethod() {
        // Double-checked: the volatile field is read once into a local and checked again under the
        // class lock, so concurrent first calls build a single descriptor.
        MethodDescriptor<PhotoThumbnailRequest, PhotoThumbnailResponse> methodDescriptor = GET_IMAGE_METHOD;
        if (methodDescriptor == null) {
            synchronized (ImageChannelHandler.class) {
                methodDescriptor = GET_IMAGE_METHOD;
                if (methodDescriptor == null) {
                    methodDescriptor = MethodDescriptor.<PhotoThumbnailRequest, PhotoThumbnailResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getImage")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(PhotoThumbnailRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(PhotoThumbnailResponse.getDefaultInstance())).build();
                    GET_IMAGE_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    @Override
    public ServerServiceDefinition bindService() {
        return ServerServiceDefinition.builder(SERVICE_NAME).addMethod(getImageMethod(), ServerCalls.asyncUnaryCall(this::getImage)).build();
    }

    public void getImage(PhotoThumbnailRequest request, StreamObserver<PhotoThumbnailResponse> responseObserver) {
        // Any exception from encode, such as the IOException for an unreadable path, reaches
        // responseObserver.onError instead of a response.
        Single.fromCallable(() -> encode(request.getPath(), request.getWidth(), request.getHeight()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    responseObserver.onNext(PhotoThumbnailResponse.newBuilder().setData(data).build());
                    responseObserver.onCompleted();
                }, responseObserver::onError);
    }

    static ByteString encode(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled; a file that is not
        // an image leaves them at zero or below, hence the check.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + path);
        }
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;
        float scale = 1f;
        if (width > 0 && height > 0) {
            // Capped at 1, so small pictures are never enlarged. Example: 4000x3000 into 1000x1000
            // gives min(0.25, 0.333) = 0.25, so the target is 1000x750.
            scale = Math.min(1f, Math.min((float) width / sourceWidth, (float) height / sourceHeight));
        }
        // At least one pixel each way, even for an extreme aspect ratio.
        int targetWidth = Math.max(1, Math.round(sourceWidth * scale));
        int targetHeight = Math.max(1, Math.round(sourceHeight * scale));
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Decode at the largest power-of-two fraction that is still at least the target size.
        while (sourceWidth / (options.inSampleSize * 2) >= targetWidth && sourceHeight / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        // Continuing the example, the loop accepted 2 (2000x1500) and 4 (1000x750), stopped before
        // 8 (500 wide), and decodes at 4 straight to the target.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("can not decode " + path);
        }
        // Only when sampling left the bitmap larger than the target. Example: 3000x2000 into
        // 1000x1000 has a target of 1000x667, samples at 2 to 1500x1000, and is then scaled.
        if (bitmap.getWidth() > targetWidth || bitmap.getHeight() > targetHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; JPEG keeps no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return ByteString.copyFrom(out.toByteArray());
    }
}
