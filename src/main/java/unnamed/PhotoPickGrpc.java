/*
 * gRPC server side of "mv.PhotoPickChannel", a service with five unary methods. A service
 * subclasses PhotoPickImplBase and overrides the methods it supports. bindService registers each
 * method descriptor with a MethodHandlers object that holds the implementation and a numeric id.
 * That handler's invoke switches on the id to call the matching method. The method descriptors and
 * the service descriptor are built lazily under the PhotoPickGrpc class lock and cached in
 * volatile fields, so every caller shares one instance of each.
 */
package unnamed;

import io.grpc.BindableService;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

public final class PhotoPickGrpc {
    /**
     * getAlbumList both takes and returns a PageRequest.
     */
    private static volatile MethodDescriptor<PageRequest, PageRequest> GET_ALBUM_LIST_METHOD;
    private static volatile MethodDescriptor<PhotoListRequest, PageRequest> GET_PHOTO_LIST_METHOD;
    private static volatile MethodDescriptor<PhotoThumbnailRequest, PhotoThumbnailResponse> GET_PHOTO_THUMBNAIL_METHOD;
    private static volatile MethodDescriptor<Support4kRequest, Support4kResponse> IS_SUPPORT_4K_METHOD;
    private static volatile MethodDescriptor<DisposeLoadCacheItemRequest, PageRequest> DISPOSE_LOAD_CACHE_ITEM_METHOD;
    /**
     * Built from the five method descriptors; its method names must match the ones registered in
     * bindService.
     */
    private static volatile ServiceDescriptor SERVICE_DESCRIPTOR;

    private PhotoPickGrpc() {}

    // Dispatches a unary call to the service method selected by methodId
    static final class MethodHandlers<Req, Resp> implements ServerCalls.UnaryMethod<Req, Resp>, ServerCalls.ServerStreamingMethod<Req, Resp> {
        /**
         * Target of every dispatched call; bindService creates one handler per method, and all of
         * them share this implementation.
         */
        private final PhotoPickImplBase serviceImpl;
        /**
         * An id from 0 to 4 as assigned in bindService; the switch in invoke must use the same
         * numbering.
         */
        private final int methodId;

        MethodHandlers(PhotoPickImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        @Override
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            switch (this.methodId) {
                case 0:
                    // The raw casts are needed because the handler is generic; the descriptor
                    // registered for id 0 makes the request a PageRequest.
                    this.serviceImpl.getAlbumList((PageRequest) request, (StreamObserver) responseObserver);
                    return;
                case 1:
                    this.serviceImpl.getPhotoList((PhotoListRequest) request, (StreamObserver) responseObserver);
                    return;
                case 2:
                    this.serviceImpl.getPhotoThumbnail((PhotoThumbnailRequest) request, (StreamObserver) responseObserver);
                    return;
                case 3:
                    this.serviceImpl.isSupport4k((Support4kRequest) request, (StreamObserver) responseObserver);
                    return;
                case 4:
                    this.serviceImpl.disposeLoadCacheItem((DisposeLoadCacheItemRequest) request, (StreamObserver) responseObserver);
                    return;
                default:
                    // Reached only for an id outside 0 to 4, which bindService never assigns.
                    throw new AssertionError();
            }
        }
    }

    public static abstract class PhotoPickImplBase implements BindableService {
        /**
         * A subclass overrides these methods; any method it leaves alone answers the call with an
         * UNIMPLEMENTED status instead of leaving it open.
         */
        public void getAlbumList(PageRequest request, StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(PhotoPickGrpc.getAlbumListMethod(), responseObserver);
        }

        public void getPhotoList(PhotoListRequest request, StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(PhotoPickGrpc.getPhotoListMethod(), responseObserver);
        }

        public void getPhotoThumbnail(PhotoThumbnailRequest request, StreamObserver<PhotoThumbnailResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(PhotoPickGrpc.getPhotoThumbnailMethod(), responseObserver);
        }

        public void isSupport4k(Support4kRequest request, StreamObserver<Support4kResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(PhotoPickGrpc.isSupport4kMethod(), responseObserver);
        }

        public void disposeLoadCacheItem(DisposeLoadCacheItemRequest request, StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(PhotoPickGrpc.disposeLoadCacheItemMethod(), responseObserver);
        }

        @Override
        public final ServerServiceDefinition bindService() {
            // Final, so subclasses cannot change the mapping. Ids 0 to 4 here pair each descriptor
            // with the case in MethodHandlers.invoke that calls its method. A new method needs a
            // descriptor, an entry here, a case in invoke and an addMethod in
            // getServiceDescriptor.
            return ServerServiceDefinition.builder(PhotoPickGrpc.getServiceDescriptor()).addMethod(PhotoPickGrpc.getAlbumListMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers(this, 0))).addMethod(PhotoPickGrpc.getPhotoListMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers(this, 1))).addMethod(PhotoPickGrpc.getPhotoThumbnailMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers(this, 2))).addMethod(PhotoPickGrpc.isSupport4kMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers(this, 3))).addMethod(PhotoPickGrpc.disposeLoadCacheItemMethod(), ServerCalls.asyncUnaryCall(new MethodHandlers(this, 4))).build();
        }
    }

    public static MethodDescriptor<PageRequest, PageRequest> getAlbumListMethod() {
        MethodDescriptor methodDescriptor = GET_ALBUM_LIST_METHOD;
        if (methodDescriptor == null) {
            synchronized (PhotoPickGrpc.class) {
                // Double-checked: the field is re-read under the lock in case another thread
                // finished building the descriptor first.
                methodDescriptor = GET_ALBUM_LIST_METHOD;
                if (methodDescriptor == null) {
                    // The full name is "mv.PhotoPickChannel/getAlbumList", and the PageRequest
                    // marshaller serves both directions.
                    methodDescriptor = MethodDescriptor.<PageRequest, PageRequest>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("mv.PhotoPickChannel", "getAlbumList")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance())).build();
                    GET_ALBUM_LIST_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<PhotoListRequest, PageRequest> getPhotoListMethod() {
        MethodDescriptor methodDescriptor = GET_PHOTO_LIST_METHOD;
        if (methodDescriptor == null) {
            synchronized (PhotoPickGrpc.class) {
                methodDescriptor = GET_PHOTO_LIST_METHOD;
                if (methodDescriptor == null) {
                    // Maps a PhotoListRequest to a PageRequest reply.
                    methodDescriptor = MethodDescriptor.<PhotoListRequest, PageRequest>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("mv.PhotoPickChannel", "getPhotoList")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(PhotoListRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance())).build();
                    GET_PHOTO_LIST_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<PhotoThumbnailRequest, PhotoThumbnailResponse> getPhotoThumbnailMethod() {
        MethodDescriptor methodDescriptor = GET_PHOTO_THUMBNAIL_METHOD;
        if (methodDescriptor == null) {
            synchronized (PhotoPickGrpc.class) {
                methodDescriptor = GET_PHOTO_THUMBNAIL_METHOD;
                if (methodDescriptor == null) {
                    // Both the request and the reply use thumbnail-specific message types.
                    methodDescriptor = MethodDescriptor.<PhotoThumbnailRequest, PhotoThumbnailResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("mv.PhotoPickChannel", "getPhotoThumbnail")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(PhotoThumbnailRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(PhotoThumbnailResponse.getDefaultInstance())).build();
                    GET_PHOTO_THUMBNAIL_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<Support4kRequest, Support4kResponse> isSupport4kMethod() {
        MethodDescriptor methodDescriptor = IS_SUPPORT_4K_METHOD;
        if (methodDescriptor == null) {
            synchronized (PhotoPickGrpc.class) {
                methodDescriptor = IS_SUPPORT_4K_METHOD;
                if (methodDescriptor == null) {
                    // The full name is "mv.PhotoPickChannel/isSupport4k"; clients must send this
                    // exact, case-sensitive name.
                    methodDescriptor = MethodDescriptor.<Support4kRequest, Support4kResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("mv.PhotoPickChannel", "isSupport4k")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(Support4kRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(Support4kResponse.getDefaultInstance())).build();
                    IS_SUPPORT_4K_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static MethodDescriptor<DisposeLoadCacheItemRequest, PageRequest> disposeLoadCacheItemMethod() {
        MethodDescriptor methodDescriptor = DISPOSE_LOAD_CACHE_ITEM_METHOD;
        if (methodDescriptor == null) {
            synchronized (PhotoPickGrpc.class) {
                methodDescriptor = DISPOSE_LOAD_CACHE_ITEM_METHOD;
                if (methodDescriptor == null) {
                    // The reply type here is PageRequest as well.
                    methodDescriptor = MethodDescriptor.<DisposeLoadCacheItemRequest, PageRequest>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName("mv.PhotoPickChannel", "disposeLoadCacheItem")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(DisposeLoadCacheItemRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance())).build();
                    DISPOSE_LOAD_CACHE_ITEM_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor serviceDescriptor = SERVICE_DESCRIPTOR;
        if (serviceDescriptor == null) {
            // The method getters are called while this lock is held; Java locks are reentrant, so
            // their own synchronized blocks on the same class do not deadlock.
            synchronized (PhotoPickGrpc.class) {
                serviceDescriptor = SERVICE_DESCRIPTOR;
                if (serviceDescriptor == null) {
                    // Lists the five descriptors in the same order as the handler ids.
                    serviceDescriptor = ServiceDescriptor.newBuilder("mv.PhotoPickChannel").addMethod(getAlbumListMethod()).addMethod(getPhotoListMethod()).addMethod(getPhotoThumbnailMethod()).addMethod(isSupport4kMethod()).addMethod(disposeLoadCacheItemMethod()).build();
                    SERVICE_DESCRIPTOR = serviceDescriptor;
                }
            }
        }
        return serviceDescriptor;
    }
}
