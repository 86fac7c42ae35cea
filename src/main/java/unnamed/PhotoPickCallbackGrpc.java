/*
 * gRPC client side of the service "mv.PhotoPickCallbackChannel", with two unary calls that both
 * reply with a PageRequest. AlbumListDataChanged takes an AlbumListDataChangedRequest, and
 * PhotoListDataChanged takes an AlbumListMessage. Method descriptors are built on first use under
 * the class lock and cached in volatile fields. The stub looks them up on every call and passes
 * the request and observer to ClientCalls.asyncUnaryCall, which returns at once and reports the
 * reply or the error to the observer.
 */
package unnamed;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

public final class PhotoPickCallbackGrpc {
    /**
     * Built once by getAlbumListDataChangedMethod; volatile so other threads see a fully built
     * descriptor.
     */
    private static volatile MethodDescriptor<AlbumListDataChangedRequest, PageRequest> ALBUM_LIST_DATA_CHANGED_METHOD;
    private static volatile MethodDescriptor<AlbumListMessage, PageRequest> PHOTO_LIST_DATA_CHANGED_METHOD;

    private PhotoPickCallbackGrpc() {}

    public static final class PhotoPickCallbackStub extends AbstractStub<PhotoPickCallbackStub> {
        private PhotoPickCallbackStub(Channel channel) {
            super(channel);
        }

        private PhotoPickCallbackStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected PhotoPickCallbackStub build(Channel channel, CallOptions callOptions) {
            // Called by the AbstractStub with-methods to make a copy bound to new call options;
            // the original stub keeps its own options.
            return new PhotoPickCallbackStub(channel, callOptions);
        }

        public void albumListDataChanged(AlbumListDataChangedRequest request, StreamObserver<PageRequest> responseObserver) {
            ClientCalls.asyncUnaryCall(getChannel().newCall(PhotoPickCallbackGrpc.getAlbumListDataChangedMethod(), getCallOptions()), request, responseObserver);
        }

        public void photoListDataChanged(AlbumListMessage request, StreamObserver<PageRequest> responseObserver) {
            // The request type is AlbumListMessage, which matches the request marshaller in
            // getPhotoListDataChangedMethod.
            ClientCalls.asyncUnaryCall(getChannel().newCall(PhotoPickCallbackGrpc.getPhotoListDataChangedMethod(), getCallOptions()), request, responseObserver);
        }
    }

    public static MethodDescriptor<AlbumListDataChangedRequest, PageRequest> getAlbumListDataChangedMethod() {
        MethodDescriptor methodDescriptor = ALBUM_LIST_DATA_CHANGED_METHOD;
        if (methodDescriptor == null) {
            synchronized (PhotoPickCallbackGrpc.class) {
                // Re-read under the lock, because another thread may have built the descriptor
                // between the first check and taking the lock.
                methodDescriptor = ALBUM_LIST_DATA_CHANGED_METHOD;
                if (methodDescriptor == null) {
                    // The full name becomes "mv.PhotoPickCallbackChannel/AlbumListDataChanged";
                    // each marshaller encodes and parses through the given default instance's
                    // type.
                    methodDescriptor = MethodDescriptor.<AlbumListDataChangedRequest, PageRequest>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("mv.PhotoPickCallbackChannel", "AlbumListDataChanged")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(AlbumListDataChangedRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance())).build();
                    ALBUM_LIST_DATA_CHANGED_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<AlbumListMessage, PageRequest> getPhotoListDataChangedMethod() {
        MethodDescriptor methodDescriptor = PHOTO_LIST_DATA_CHANGED_METHOD;
        if (methodDescriptor == null) {
            synchronized (PhotoPickCallbackGrpc.class) {
                // Same double-checked pattern, sharing the class lock with the other getter.
                methodDescriptor = PHOTO_LIST_DATA_CHANGED_METHOD;
                if (methodDescriptor == null) {
                    methodDescriptor = MethodDescriptor.<AlbumListMessage, PageRequest>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("mv.PhotoPickCallbackChannel", "PhotoListDataChanged")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(AlbumListMessage.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance())).build();
                    PHOTO_LIST_DATA_CHANGED_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static PhotoPickCallbackStub newStub(Channel channel) {
        // A new stub carries default call options until it is changed through the AbstractStub
        // with-methods.
        return new PhotoPickCallbackStub(channel);
    }
}
