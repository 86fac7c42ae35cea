/*
 * Declares the gRPC contract for a service named mv.MvPreviewChannel and routes its calls on the
 * server side. Each of its eleven unary methods has a MethodDescriptor that is built on first use
 * and cached in a volatile static field. Those descriptors feed both the ServiceDescriptor and the
 * server binding. A server subclasses MvPreviewChannelImplBase, overrides the calls it supports,
 * and registers the result of bindService, which wraps one MethodHandler per method. At call time
 * the handler's integer id picks which override receives the decoded request and the response
 * observer.
 */
package unnamed;

import io.grpc.BindableService;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

/**
 * Acts as a namespace: every member is static or a nested type.
 */
public final class MvPreviewChannelGrpc {

    /**
     * Private so the holder class cannot be instantiated.
     */
    private MvPreviewChannelGrpc() {}

    /**
     * Prefix that generateFullMethodName joins with each method name, giving for example
     * mv.MvPreviewChannel/getLaunchData. Client and server must agree on this exact string, or
     * calls find no handler.
     */
    public static final String SERVICE_NAME = "mv.MvPreviewChannel";

    /**
     * Cache for the getLaunchData descriptor, null until its getter first runs. It is volatile so
     * a descriptor written under the lock is seen fully built by threads that read it without
     * locking.
     */
    private static volatile MethodDescriptor<PageRequest, LaunchDataResponse> getLaunchDataMethod;

    /**
     * Builds the descriptor lazily with double-checked locking. A first unlocked read returns the
     * cached value; only when it is null does the thread take the class lock and check again.
     * Concurrent first callers therefore build it at most once and all receive the same instance.
     */
    public static MethodDescriptor<PageRequest, LaunchDataResponse> getLaunchDataMethod() {
        // Local copy so the volatile field is read once on the fast path rather than twice.
        MethodDescriptor<PageRequest, LaunchDataResponse> getLaunchDataMethod;
        // First check, without the lock; after the first build this is the only path taken.
        if ((getLaunchDataMethod = MvPreviewChannelGrpc.getLaunchDataMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                // Second check under the lock, because another thread may have built the
                // descriptor while this one waited.
                if ((getLaunchDataMethod = MvPreviewChannelGrpc.getLaunchDataMethod) == null) {
                    // Assigns the field and the local in one expression; the descriptor is fully
                    // built before the volatile write publishes it. The marshallers are given
                    // default instances so they can turn incoming bytes into PageRequest and
                    // outgoing LaunchDataResponse objects into bytes.
                    MvPreviewChannelGrpc.getLaunchDataMethod = getLaunchDataMethod =
                        MethodDescriptor.<PageRequest, LaunchDataResponse>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getLaunchData"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                LaunchDataResponse.getDefaultInstance()))
                            .build();
                }
            }
        }
        // Returns the local copy, not a fresh read of the field.
        return getLaunchDataMethod;
    }

    /**
     * Cache for parseMvData, which takes a StringValueMessage and answers with a
     * PhotoCollectionMessage. It follows the same lazy, volatile rules as the field above.
     */
    private static volatile MethodDescriptor<StringValueMessage, PhotoCollectionMessage> parseMvDataMethod;

    /**
     * Same double-checked build as getLaunchDataMethod, guarded by its own field but the same
     * class lock.
     */
    public static MethodDescriptor<StringValueMessage, PhotoCollectionMessage> parseMvDataMethod() {
        MethodDescriptor<StringValueMessage, PhotoCollectionMessage> parseMvDataMethod;
        if ((parseMvDataMethod = MvPreviewChannelGrpc.parseMvDataMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((parseMvDataMethod = MvPreviewChannelGrpc.parseMvDataMethod) == null) {
                    // The name string "parseMvData" must match the name registered by the server
                    // or the client stub; a spelling change breaks routing.
                    MvPreviewChannelGrpc.parseMvDataMethod = parseMvDataMethod =
                        MethodDescriptor.<StringValueMessage, PhotoCollectionMessage>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "parseMvData"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                StringValueMessage.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                PhotoCollectionMessage.getDefaultInstance()))
                            .build();
                }
            }
        }
        return parseMvDataMethod;
    }

    /**
     * Cache for createPreview, mapping a CreatePreviewRequest to a CreatePreviewResponse.
     */
    private static volatile MethodDescriptor<CreatePreviewRequest, CreatePreviewResponse> createPreviewMethod;

    /**
     * Same lazy pattern; the descriptor is built once and shared by every caller.
     */
    public static MethodDescriptor<CreatePreviewRequest, CreatePreviewResponse> createPreviewMethod() {
        MethodDescriptor<CreatePreviewRequest, CreatePreviewResponse> createPreviewMethod;
        if ((createPreviewMethod = MvPreviewChannelGrpc.createPreviewMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((createPreviewMethod = MvPreviewChannelGrpc.createPreviewMethod) == null) {
                    MvPreviewChannelGrpc.createPreviewMethod = createPreviewMethod =
                        MethodDescriptor.<CreatePreviewRequest, CreatePreviewResponse>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "createPreview"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                CreatePreviewRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                CreatePreviewResponse.getDefaultInstance()))
                            .build();
                }
            }
        }
        return createPreviewMethod;
    }

    /**
     * Cache for seekTo, which takes a RatioValue and replies with a PageRequest message.
     */
    private static volatile MethodDescriptor<RatioValue, PageRequest> seekToMethod;

    /**
     * Same lazy pattern as the getters above.
     */
    public static MethodDescriptor<RatioValue, PageRequest> seekToMethod() {
        MethodDescriptor<RatioValue, PageRequest> seekToMethod;
        if ((seekToMethod = MvPreviewChannelGrpc.seekToMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((seekToMethod = MvPreviewChannelGrpc.seekToMethod) == null) {
                    MvPreviewChannelGrpc.seekToMethod = seekToMethod =
                        MethodDescriptor.<RatioValue, PageRequest>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "seekTo"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                RatioValue.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .build();
                }
            }
        }
        return seekToMethod;
    }

    /**
     * Cache for play; both request and response are PageRequest, so one marshaller type serves
     * both directions.
     */
    private static volatile MethodDescriptor<PageRequest, PageRequest> playMethod;

    /**
     * Same lazy pattern as the getters above.
     */
    public static MethodDescriptor<PageRequest, PageRequest> playMethod() {
        MethodDescriptor<PageRequest, PageRequest> playMethod;
        if ((playMethod = MvPreviewChannelGrpc.playMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((playMethod = MvPreviewChannelGrpc.playMethod) == null) {
                    MvPreviewChannelGrpc.playMethod = playMethod =
                        MethodDescriptor.<PageRequest, PageRequest>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "play"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .build();
                }
            }
        }
        return playMethod;
    }

    /**
     * Cache for pause; like play, it uses PageRequest in both directions.
     */
    private static volatile MethodDescriptor<PageRequest, PageRequest> pauseMethod;

    /**
     * Same lazy pattern as the getters above.
     */
    public static MethodDescriptor<PageRequest, PageRequest> pauseMethod() {
        MethodDescriptor<PageRequest, PageRequest> pauseMethod;
        if ((pauseMethod = MvPreviewChannelGrpc.pauseMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((pauseMethod = MvPreviewChannelGrpc.pauseMethod) == null) {
                    MvPreviewChannelGrpc.pauseMethod = pauseMethod =
                        MethodDescriptor.<PageRequest, PageRequest>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "pause"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .build();
                }
            }
        }
        return pauseMethod;
    }

    /**
     * Cache for release, from a ReleaseRequest to a PageRequest reply.
     */
    private static volatile MethodDescriptor<ReleaseRequest, PageRequest> releaseMethod;

    /**
     * Same lazy pattern as the getters above.
     */
    public static MethodDescriptor<ReleaseRequest, PageRequest> releaseMethod() {
        MethodDescriptor<ReleaseRequest, PageRequest> releaseMethod;
        if ((releaseMethod = MvPreviewChannelGrpc.releaseMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((releaseMethod = MvPreviewChannelGrpc.releaseMethod) == null) {
                    MvPreviewChannelGrpc.releaseMethod = releaseMethod =
                        MethodDescriptor.<ReleaseRequest, PageRequest>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "release"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                ReleaseRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .build();
                }
            }
        }
        return releaseMethod;
    }

    /**
     * Cache for setMvData, from a SetMvDataRequest to a PageRequest reply.
     */
    private static volatile MethodDescriptor<SetMvDataRequest, PageRequest> setMvDataMethod;

    /**
     * Same lazy pattern as the getters above.
     */
    public static MethodDescriptor<SetMvDataRequest, PageRequest> setMvDataMethod() {
        MethodDescriptor<SetMvDataRequest, PageRequest> setMvDataMethod;
        if ((setMvDataMethod = MvPreviewChannelGrpc.setMvDataMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((setMvDataMethod = MvPreviewChannelGrpc.setMvDataMethod) == null) {
                    MvPreviewChannelGrpc.setMvDataMethod = setMvDataMethod =
                        MethodDescriptor.<SetMvDataRequest, PageRequest>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "setMvData"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                SetMvDataRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .build();
                }
            }
        }
        return setMvDataMethod;
    }

    /**
     * Cache for export, from an ExportRequest to a PageRequest reply.
     */
    private static volatile MethodDescriptor<ExportRequest, PageRequest> exportMethod;

    /**
     * Same lazy pattern as the getters above.
     */
    public static MethodDescriptor<ExportRequest, PageRequest> exportMethod() {
        MethodDescriptor<ExportRequest, PageRequest> exportMethod;
        if ((exportMethod = MvPreviewChannelGrpc.exportMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((exportMethod = MvPreviewChannelGrpc.exportMethod) == null) {
                    MvPreviewChannelGrpc.exportMethod = exportMethod =
                        MethodDescriptor.<ExportRequest, PageRequest>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "export"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                ExportRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .build();
                }
            }
        }
        return exportMethod;
    }

    /**
     * Cache for setWatermark, from a SetWatermarkRequest to a PageRequest reply.
     */
    private static volatile MethodDescriptor<SetWatermarkRequest, PageRequest> setWatermarkMethod;

    /**
     * Same lazy pattern as the getters above.
     */
    public static MethodDescriptor<SetWatermarkRequest, PageRequest> setWatermarkMethod() {
        MethodDescriptor<SetWatermarkRequest, PageRequest> setWatermarkMethod;
        if ((setWatermarkMethod = MvPreviewChannelGrpc.setWatermarkMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((setWatermarkMethod = MvPreviewChannelGrpc.setWatermarkMethod) == null) {
                    MvPreviewChannelGrpc.setWatermarkMethod = setWatermarkMethod =
                        MethodDescriptor.<SetWatermarkRequest, PageRequest>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "setWatermark"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                SetWatermarkRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .build();
                }
            }
        }
        return setWatermarkMethod;
    }

    /**
     * Cache for enableCustomWaterMark, from a PageRequest to an EnableCustomWaterMarkResponse.
     */
    private static volatile MethodDescriptor<PageRequest, EnableCustomWaterMarkResponse> enableCustomWaterMarkMethod;

    /**
     * Same lazy pattern as the getters above.
     */
    public static MethodDescriptor<PageRequest, EnableCustomWaterMarkResponse> enableCustomWaterMarkMethod() {
        MethodDescriptor<PageRequest, EnableCustomWaterMarkResponse> enableCustomWaterMarkMethod;
        if ((enableCustomWaterMarkMethod = MvPreviewChannelGrpc.enableCustomWaterMarkMethod) == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                if ((enableCustomWaterMarkMethod = MvPreviewChannelGrpc.enableCustomWaterMarkMethod) == null) {
                    MvPreviewChannelGrpc.enableCustomWaterMarkMethod = enableCustomWaterMarkMethod =
                        MethodDescriptor.<PageRequest, EnableCustomWaterMarkResponse>newBuilder()
                            .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "enableCustomWaterMark"))
                            .setSampledToLocalTracing(true)
                            .setRequestMarshaller(ProtoLiteUtils.marshaller(
                                PageRequest.getDefaultInstance()))
                            .setResponseMarshaller(ProtoLiteUtils.marshaller(
                                EnableCustomWaterMarkResponse.getDefaultInstance()))
                            .build();
                }
            }
        }
        return enableCustomWaterMarkMethod;
    }

    /**
     * Base class for the server implementation of the service MvPreviewChannel.
     */
    public static abstract class MvPreviewChannelImplBase
            implements BindableService {

        /**
         * Default body for each call: asyncUnimplementedUnaryCall ends the call with an
         * UNIMPLEMENTED status. A subclass therefore only overrides the calls it actually serves,
         * and the others still answer cleanly.
         */
        public void getLaunchData(PageRequest request,
            StreamObserver<LaunchDataResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(getLaunchDataMethod(), responseObserver);
        }

        public void parseMvData(StringValueMessage request,
            StreamObserver<PhotoCollectionMessage> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(parseMvDataMethod(), responseObserver);
        }

        public void createPreview(CreatePreviewRequest request,
            StreamObserver<CreatePreviewResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(createPreviewMethod(), responseObserver);
        }

        /**
         * The response observer is typed PageRequest here, so an override must reply with a
         * PageRequest message.
         */
        public void seekTo(RatioValue request,
            StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(seekToMethod(), responseObserver);
        }

        public void play(PageRequest request,
            StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(playMethod(), responseObserver);
        }

        public void pause(PageRequest request,
            StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(pauseMethod(), responseObserver);
        }

        public void release(ReleaseRequest request,
            StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(releaseMethod(), responseObserver);
        }

        public void setMvData(SetMvDataRequest request,
            StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(setMvDataMethod(), responseObserver);
        }

        public void export(ExportRequest request,
            StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(exportMethod(), responseObserver);
        }

        public void setWatermark(SetWatermarkRequest request,
            StreamObserver<PageRequest> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(setWatermarkMethod(), responseObserver);
        }

        /**
         * Unlike the other PageRequest-taking calls, this one replies with an
         * EnableCustomWaterMarkResponse.
         */
        public void enableCustomWaterMark(PageRequest request,
            StreamObserver<EnableCustomWaterMarkResponse> responseObserver) {
            ServerCalls.asyncUnimplementedUnaryCall(enableCustomWaterMarkMethod(), responseObserver);
        }

        /**
         * Final so every subclass registers the same table. Each addMethod pairs a descriptor with
         * a MethodHandler carrying the matching METHODID; a mismatched id would route requests to
         * the wrong override and fail its casts.
         */
        @Override
        public final ServerServiceDefinition bindService() {
            // The builder starts from getServiceDescriptor, and build checks that the bound
            // methods and the descriptor's methods are the same set. Adding a method to only one
            // side makes build throw.
            return ServerServiceDefinition.builder(getServiceDescriptor())
                .addMethod(getLaunchDataMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<PageRequest, LaunchDataResponse>(this, METHODID_GET_LAUNCH_DATA)))
                .addMethod(parseMvDataMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<StringValueMessage, PhotoCollectionMessage>(this, METHODID_PARSE_MV_DATA)))
                .addMethod(createPreviewMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<CreatePreviewRequest, CreatePreviewResponse>(this, METHODID_CREATE_PREVIEW)))
                .addMethod(seekToMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<RatioValue, PageRequest>(this, METHODID_SEEK_TO)))
                .addMethod(playMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<PageRequest, PageRequest>(this, METHODID_PLAY)))
                .addMethod(pauseMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<PageRequest, PageRequest>(this, METHODID_PAUSE)))
                .addMethod(releaseMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<ReleaseRequest, PageRequest>(this, METHODID_RELEASE)))
                .addMethod(setMvDataMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<SetMvDataRequest, PageRequest>(this, METHODID_SET_MV_DATA)))
                .addMethod(exportMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<ExportRequest, PageRequest>(this, METHODID_EXPORT)))
                .addMethod(setWatermarkMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<SetWatermarkRequest, PageRequest>(this, METHODID_SET_WATERMARK)))
                .addMethod(enableCustomWaterMarkMethod(), ServerCalls.asyncUnaryCall(
                    new MethodHandler<PageRequest, EnableCustomWaterMarkResponse>(this, METHODID_ENABLE_CUSTOM_WATER_MARK)))
                .build();
        }
    }

    // Dispatches MvPreviewChannel RPCs to the service implementation by method id.
    static final class MethodHandler<Req, Resp>
        implements
            ServerCalls.UnaryMethod<Req, Resp>,
            ServerCalls.ServerStreamingMethod<Req, Resp> {

        /**
         * The implementation that every call is forwarded to; all handlers built by one
         * bindService call share it.
         */
        private final MvPreviewChannelImplBase serviceImpl;
        /**
         * One of the METHODID constants, fixed at construction and chosen by bindService.
         */
        private final int methodId;

        MethodHandler(MvPreviewChannelImplBase serviceImpl, int methodId) {
            this.serviceImpl = serviceImpl;
            this.methodId = methodId;
        }

        /**
         * Casts the generic request and observer to the concrete types of the method this id
         * names. The casts hold only because bindService pairs each id with the descriptor whose
         * marshallers produce those types.
         */
        @Override
        @SuppressWarnings("unchecked")
        public void invoke(Req request, StreamObserver<Resp> responseObserver) {
            // For example, a handler built with METHODID_SEEK_TO (3) receives a RatioValue and
            // passes it to seekTo with a PageRequest observer.
            switch (methodId) {
                case METHODID_GET_LAUNCH_DATA:
                    serviceImpl.getLaunchData((PageRequest) request,
                        (StreamObserver<LaunchDataResponse>) responseObserver);
                    break;
                case METHODID_PARSE_MV_DATA:
                    serviceImpl.parseMvData((StringValueMessage) request,
                        (StreamObserver<PhotoCollectionMessage>) responseObserver);
                    break;
                case METHODID_CREATE_PREVIEW:
                    serviceImpl.createPreview((CreatePreviewRequest) request,
                        (StreamObserver<CreatePreviewResponse>) responseObserver);
                    break;
                case METHODID_SEEK_TO:
                    serviceImpl.seekTo((RatioValue) request,
                        (StreamObserver<PageRequest>) responseObserver);
                    break;
                case METHODID_PLAY:
                    serviceImpl.play((PageRequest) request,
                        (StreamObserver<PageRequest>) responseObserver);
                    break;
                case METHODID_PAUSE:
                    serviceImpl.pause((PageRequest) request,
                        (StreamObserver<PageRequest>) responseObserver);
                    break;
                case METHODID_RELEASE:
                    serviceImpl.release((ReleaseRequest) request,
                        (StreamObserver<PageRequest>) responseObserver);
                    break;
                case METHODID_SET_MV_DATA:
                    serviceImpl.setMvData((SetMvDataRequest) request,
                        (StreamObserver<PageRequest>) responseObserver);
                    break;
                case METHODID_EXPORT:
                    serviceImpl.export((ExportRequest) request,
                        (StreamObserver<PageRequest>) responseObserver);
                    break;
                case METHODID_SET_WATERMARK:
                    serviceImpl.setWatermark((SetWatermarkRequest) request,
                        (StreamObserver<PageRequest>) responseObserver);
                    break;
                case METHODID_ENABLE_CUSTOM_WATER_MARK:
                    serviceImpl.enableCustomWaterMark((PageRequest) request,
                        (StreamObserver<EnableCustomWaterMarkResponse>) responseObserver);
                    break;
                // Reached only by an id with no case; bindService passes none of those.
                default:
                    throw new AssertionError();
            }
        }
    }

    /**
     * Ids 0 to 10 link each bindService registration to its switch case in MethodHandler.invoke.
     * They must stay distinct, and being private they are used only inside this class.
     */
    private static final int METHODID_GET_LAUNCH_DATA = 0;
    private static final int METHODID_PARSE_MV_DATA = 1;
    private static final int METHODID_CREATE_PREVIEW = 2;
    private static final int METHODID_SEEK_TO = 3;
    private static final int METHODID_PLAY = 4;
    private static final int METHODID_PAUSE = 5;
    private static final int METHODID_RELEASE = 6;
    private static final int METHODID_SET_MV_DATA = 7;
    private static final int METHODID_EXPORT = 8;
    private static final int METHODID_SET_WATERMARK = 9;
    private static final int METHODID_ENABLE_CUSTOM_WATER_MARK = 10;

    /**
     * Cached service descriptor, built on demand under the same rules as the method descriptors.
     */
    private static volatile ServiceDescriptor serviceDescriptor;

    /**
     * Double-checked lazy build. The method getters it calls lock the same class monitor, which is
     * fine because Java intrinsic locks are reentrant.
     */
    public static ServiceDescriptor getServiceDescriptor() {
        ServiceDescriptor result = serviceDescriptor;
        if (result == null) {
            synchronized (MvPreviewChannelGrpc.class) {
                result = serviceDescriptor;
                if (result == null) {
                    // Lists all eleven descriptors. A new method must be added here, in
                    // bindService and in MethodHandler.invoke together.
                    serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
                        .addMethod(getLaunchDataMethod())
                        .addMethod(parseMvDataMethod())
                        .addMethod(createPreviewMethod())
                        .addMethod(seekToMethod())
                        .addMethod(playMethod())
                        .addMethod(pauseMethod())
                        .addMethod(releaseMethod())
                        .addMethod(setMvDataMethod())
                        .addMethod(exportMethod())
                        .addMethod(setWatermarkMethod())
                        .addMethod(enableCustomWaterMarkMethod())
                        .build();
                }
            }
        }
        return result;
    }
}
