package unnamed;

import io.grpc.BindableService;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

/**
 * Descriptor of "mv.PageChannel", asked by every Flutter page which page the host activity shows.
 * One unary method, getPageName(PageRequest) -> PageResponse.
 */
public final class PageGrpcService {
    public static final String SERVICE_NAME = "mv.PageChannel";
    private static volatile MethodDescriptor<PageRequest, PageResponse> GET_PAGE_NAME_METHOD;

    private PageGrpcService() {}

    public static MethodDescriptor<PageRequest, PageResponse> getPageNameMethod() {
        // Built once, with double-checked locking on the volatile field.
        MethodDescriptor<PageRequest, PageResponse> methodDescriptor = GET_PAGE_NAME_METHOD;
        if (methodDescriptor == null) {
            synchronized (PageGrpcService.class) {
                methodDescriptor = GET_PAGE_NAME_METHOD;
                if (methodDescriptor == null) {
                    methodDescriptor = MethodDescriptor.<PageRequest, PageResponse>newBuilder().setType(MethodDescriptor.MethodType.UNARY).setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "getPageName")).setSampledToLocalTracing(true).setRequestMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance())).setResponseMarshaller(ProtoLiteUtils.marshaller(PageResponse.getDefaultInstance())).build();
                    GET_PAGE_NAME_METHOD = methodDescriptor;
                }
            }
        }
        return methodDescriptor;
    }

    /**
     * The page side: answers each request through the callback. It is its own service, so it can
     * be passed to FlutterGrpcPlugin.registerService as is.
     */
    public interface PageMethodHandler extends BindableService {
        void handle(PageRequest request, StreamObserver<PageResponse> callback);

        @Override
        default ServerServiceDefinition bindService() {
            return ServerServiceDefinition.builder(SERVICE_NAME).addMethod(getPageNameMethod(), ServerCalls.asyncUnaryCall(this::handle)).build();
        }
    }
}
