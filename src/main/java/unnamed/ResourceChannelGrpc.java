/*
 * gRPC server-side binding for the six unary calls of the mv.ResourceChannel service. Each call
 * has a lazily built, shared MethodDescriptor that carries its full name and protobuf-lite
 * marshallers, and getServiceDescriptor gathers all six. A service extends ResourceChannelImplBase
 * and overrides the calls it supports. bindService registers each descriptor with a MethodHandlers
 * instance whose numeric id routes incoming requests back to the matching override.
 */
package unnamed;

import io.grpc.BindableService;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

public final class ResourceChannelGrpc {

  /**
   * Private constructor, since only static members are used.
   */
  private ResourceChannelGrpc() {}

  /**
   * Volatile so that a fully built descriptor is visible to threads that read it without taking
   * the lock.
   */
  private static volatile MethodDescriptor<PageRequest,
      TemplateListResponse> templateListMethod;

  public static MethodDescriptor<PageRequest,
      TemplateListResponse> getTemplateListMethod() {
    // Double-checked lazy init: the volatile field is read once into a local, and only if that is
    // null is the class locked and the field checked again, so concurrent first callers build only
    // one descriptor. The five other getters below repeat this pattern.
    MethodDescriptor<PageRequest, TemplateListResponse> templateListMethod;
    if ((templateListMethod = ResourceChannelGrpc.templateListMethod) == null) {
      synchronized (ResourceChannelGrpc.class) {
        if ((templateListMethod = ResourceChannelGrpc.templateListMethod) == null) {
          // The full name joins service and method with a slash,
          // mv.ResourceChannel/getTemplateList, and it must match the name the client calls.
          ResourceChannelGrpc.templateListMethod = templateListMethod =
              MethodDescriptor.<PageRequest, TemplateListResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName("mv.ResourceChannel", "getTemplateList"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(TemplateListResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return templateListMethod;
  }

  /**
   * Inside the getter below, a local with the same name shadows this field, so the field is always
   * reached as ResourceChannelGrpc.isFileExistMethod; dropping that prefix would read the local
   * instead.
   */
  private static volatile MethodDescriptor<ResourceFileRequest,
      FileExistResponse> isFileExistMethod;

  public static MethodDescriptor<ResourceFileRequest,
      FileExistResponse> isFileExistMethod() {
    MethodDescriptor<ResourceFileRequest, FileExistResponse> isFileExistMethod;
    if ((isFileExistMethod = ResourceChannelGrpc.isFileExistMethod) == null) {
      synchronized (ResourceChannelGrpc.class) {
        if ((isFileExistMethod = ResourceChannelGrpc.isFileExistMethod) == null) {
          // Like the other descriptors here, this one is UNARY, is marked as sampled for local
          // tracing, and marshals with ProtoLiteUtils from the types' default instances.
          ResourceChannelGrpc.isFileExistMethod = isFileExistMethod =
              MethodDescriptor.<ResourceFileRequest, FileExistResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName("mv.ResourceChannel", "isFileExist"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(ResourceFileRequest.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(FileExistResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return isFileExistMethod;
  }

  private static volatile MethodDescriptor<ResourceFileRequest,
      PageRequest> unzipMethod;

  public static MethodDescriptor<ResourceFileRequest,
      PageRequest> unzipMethod() {
    MethodDescriptor<ResourceFileRequest, PageRequest> unzipMethod;
    if ((unzipMethod = ResourceChannelGrpc.unzipMethod) == null) {
      synchronized (ResourceChannelGrpc.class) {
        if ((unzipMethod = ResourceChannelGrpc.unzipMethod) == null) {
          ResourceChannelGrpc.unzipMethod = unzipMethod =
              MethodDescriptor.<ResourceFileRequest, PageRequest>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName("mv.ResourceChannel", "unzip"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(ResourceFileRequest.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance()))
                  .build();
        }
      }
    }
    return unzipMethod;
  }

  private static volatile MethodDescriptor<PageRequest,
      MvJsonResponse> getMvJsonMethod;

  public static MethodDescriptor<PageRequest,
      MvJsonResponse> getGetMvJsonMethod() {
    MethodDescriptor<PageRequest, MvJsonResponse> getMvJsonMethod;
    if ((getMvJsonMethod = ResourceChannelGrpc.getMvJsonMethod) == null) {
      synchronized (ResourceChannelGrpc.class) {
        if ((getMvJsonMethod = ResourceChannelGrpc.getMvJsonMethod) == null) {
          ResourceChannelGrpc.getMvJsonMethod = getMvJsonMethod =
              MethodDescriptor.<PageRequest, MvJsonResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName("mv.ResourceChannel", "getMvJson"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(MvJsonResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getMvJsonMethod;
  }

  private static volatile MethodDescriptor<ResourceFileRequest,
      ResPathResponse> getResPathMethod;

  public static MethodDescriptor<ResourceFileRequest,
      ResPathResponse> getGetResPathMethod() {
    MethodDescriptor<ResourceFileRequest, ResPathResponse> getResPathMethod;
    if ((getResPathMethod = ResourceChannelGrpc.getResPathMethod) == null) {
      synchronized (ResourceChannelGrpc.class) {
        if ((getResPathMethod = ResourceChannelGrpc.getResPathMethod) == null) {
          ResourceChannelGrpc.getResPathMethod = getResPathMethod =
              MethodDescriptor.<ResourceFileRequest, ResPathResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName("mv.ResourceChannel", "getResPath"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(ResourceFileRequest.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(ResPathResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getResPathMethod;
  }

  private static volatile MethodDescriptor<PageRequest,
      MvClassificationResponse> getMvClassificationJsonMethod;

  public static MethodDescriptor<PageRequest,
      MvClassificationResponse> getGetMvClassificationJsonMethod() {
    MethodDescriptor<PageRequest, MvClassificationResponse> getMvClassificationJsonMethod;
    if ((getMvClassificationJsonMethod = ResourceChannelGrpc.getMvClassificationJsonMethod) == null) {
      synchronized (ResourceChannelGrpc.class) {
        if ((getMvClassificationJsonMethod = ResourceChannelGrpc.getMvClassificationJsonMethod) == null) {
          ResourceChannelGrpc.getMvClassificationJsonMethod = getMvClassificationJsonMethod =
              MethodDescriptor.<PageRequest, MvClassificationResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName("mv.ResourceChannel", "getMvClassificationJson"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(MvClassificationResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getMvClassificationJsonMethod;
  }

  /**
   * Base class for a server implementation. Any call that is not overridden answers with gRPC
   * status UNIMPLEMENTED, so a subclass can support only some of the calls and still bind.
   */
  public static abstract class ResourceChannelImplBase implements BindableService {

    /**
     * An override should reply once with onNext and then onCompleted, or with onError, as a gRPC
     * unary call expects.
     */
    public void getTemplateList(PageRequest request,
        StreamObserver<TemplateListResponse> responseObserver) {
      // The descriptor is passed so the UNIMPLEMENTED reply can name the method.
      ServerCalls.asyncUnimplementedUnaryCall(getTemplateListMethod(), responseObserver);
    }

    public void isFileExist(ResourceFileRequest request,
        StreamObserver<FileExistResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(isFileExistMethod(), responseObserver);
    }

    public void unzip(ResourceFileRequest request,
        StreamObserver<PageRequest> responseObserver) {
      // unzip replies with a PageRequest message, the same type that other calls here take as
      // input.
      ServerCalls.asyncUnimplementedUnaryCall(unzipMethod(), responseObserver);
    }

    public void getMvJson(PageRequest request,
        StreamObserver<MvJsonResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetMvJsonMethod(), responseObserver);
    }

    public void getResPath(ResourceFileRequest request,
        StreamObserver<ResPathResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetResPathMethod(), responseObserver);
    }

    public void getMvClassificationJson(PageRequest request,
        StreamObserver<MvClassificationResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getGetMvClassificationJsonMethod(), responseObserver);
    }

    /**
     * Final so subclasses cannot change the wiring. Each addMethod pairs a descriptor with a
     * handler whose METHODID must route to the override of the same name, or requests would reach
     * the wrong method. gRPC checks at build time that the bound methods match those in
     * getServiceDescriptor, so a new call must be added in both places.
     */
    @Override
    public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
              getTemplateListMethod(),
              ServerCalls.asyncUnaryCall(
                  new MethodHandlers<
                      PageRequest,
                      TemplateListResponse>(
                      this, METHODID_GET_TEMPLATE_LIST)))
          .addMethod(
              isFileExistMethod(),
              ServerCalls.asyncUnaryCall(
                  new MethodHandlers<
                      ResourceFileRequest,
                      FileExistResponse>(
                      this, METHODID_IS_FILE_EXIST)))
          .addMethod(
              unzipMethod(),
              ServerCalls.asyncUnaryCall(
                  new MethodHandlers<
                      ResourceFileRequest,
                      PageRequest>(
                      this, METHODID_UNZIP)))
          .addMethod(
              getGetMvJsonMethod(),
              ServerCalls.asyncUnaryCall(
                  new MethodHandlers<
                      PageRequest,
                      MvJsonResponse>(
                      this, METHODID_GET_MV_JSON)))
          .addMethod(
              getGetResPathMethod(),
              ServerCalls.asyncUnaryCall(
                  new MethodHandlers<
                      ResourceFileRequest,
                      ResPathResponse>(
                      this, METHODID_GET_RES_PATH)))
          .addMethod(
              getGetMvClassificationJsonMethod(),
              ServerCalls.asyncUnaryCall(
                  new MethodHandlers<
                      PageRequest,
                      MvClassificationResponse>(
                      this, METHODID_GET_MV_CLASSIFICATION_JSON)))
          .build();
    }
  }

  /**
   * These ids link bindService to MethodHandlers.invoke and only need to be distinct; for example,
   * unzip is 2 in both places.
   */
  private static final int METHODID_GET_TEMPLATE_LIST = 0;
  private static final int METHODID_IS_FILE_EXIST = 1;
  private static final int METHODID_UNZIP = 2;
  private static final int METHODID_GET_MV_JSON = 3;
  private static final int METHODID_GET_RES_PATH = 4;
  private static final int METHODID_GET_MV_CLASSIFICATION_JSON = 5;

  /**
   * One instance per bound call, holding the service and the id that selects which override runs.
   * Implementing the server-streaming interface as well lets the same object fit either call kind,
   * since both share this invoke signature.
   */
  static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp> {
    private final ResourceChannelImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(ResourceChannelImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * The unchecked casts hold as long as each id was bound in bindService with the matching
     * descriptor, whose marshallers produce these request types.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // Dispatches on the id fixed at bind time; each branch casts the generic request and
      // observer to the concrete types of that call.
      switch (methodId) {
        case METHODID_GET_TEMPLATE_LIST:
          serviceImpl.getTemplateList((PageRequest) request,
              (StreamObserver<TemplateListResponse>) responseObserver);
          break;
        case METHODID_IS_FILE_EXIST:
          serviceImpl.isFileExist((ResourceFileRequest) request,
              (StreamObserver<FileExistResponse>) responseObserver);
          break;
        case METHODID_UNZIP:
          serviceImpl.unzip((ResourceFileRequest) request,
              (StreamObserver<PageRequest>) responseObserver);
          break;
        case METHODID_GET_MV_JSON:
          serviceImpl.getMvJson((PageRequest) request,
              (StreamObserver<MvJsonResponse>) responseObserver);
          break;
        case METHODID_GET_RES_PATH:
          serviceImpl.getResPath((ResourceFileRequest) request,
              (StreamObserver<ResPathResponse>) responseObserver);
          break;
        case METHODID_GET_MV_CLASSIFICATION_JSON:
          serviceImpl.getMvClassificationJson((PageRequest) request,
              (StreamObserver<MvClassificationResponse>) responseObserver);
          break;
        // Reached only if a handler was built with an id outside 0 to 5.
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * Volatile for the same lazy, lock-guarded publication as the method descriptors.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  /**
   * Builds the descriptor once under the class lock, pulling in all six method descriptors, which
   * may initialize themselves under the same lock; Java monitors are reentrant, so this nesting
   * cannot deadlock.
   */
  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (ResourceChannelGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The order of methods here has no effect on routing, but every method's full name must
          // carry the service name mv.ResourceChannel, which the descriptor builder checks.
          serviceDescriptor = result = ServiceDescriptor.newBuilder("mv.ResourceChannel")
              .addMethod(getTemplateListMethod())
              .addMethod(isFileExistMethod())
              .addMethod(unzipMethod())
              .addMethod(getGetMvJsonMethod())
              .addMethod(getGetResPathMethod())
              .addMethod(getGetMvClassificationJsonMethod())
              .build();
        }
      }
    }
    return result;
  }
}
