/*
 * gRPC client binding for one unary call, mv.ResourceCallbackChannel/onResourceStatusChanged,
 * which sends a ResourceStatusChange and gets a PageRequest back. Its method descriptor is built
 * lazily once and then shared. The stub issues each call asynchronously on a given Channel with
 * its current call options.
 */
package unnamed;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

public final class ResourceCallbackChannelGrpc {

  private ResourceCallbackChannelGrpc() {}

  private static volatile MethodDescriptor<ResourceStatusChange,
      PageRequest> resourceStatusChangedMethod;

  public static MethodDescriptor<ResourceStatusChange,
      PageRequest> getResourceStatusChangedMethod() {
    // The local copy lets the fast path read the volatile field only once. The second check inside
    // the lock stops two threads that both saw null from building two descriptors.
    MethodDescriptor<ResourceStatusChange, PageRequest> resourceStatusChangedMethod;
    if ((resourceStatusChangedMethod = ResourceCallbackChannelGrpc.resourceStatusChangedMethod) == null) {
      synchronized (ResourceCallbackChannelGrpc.class) {
        if ((resourceStatusChangedMethod = ResourceCallbackChannelGrpc.resourceStatusChangedMethod) == null) {
          // Request and response are both serialized with protobuf-lite marshallers derived from
          // each type's default instance.
          ResourceCallbackChannelGrpc.resourceStatusChangedMethod = resourceStatusChangedMethod =
              MethodDescriptor.<ResourceStatusChange, PageRequest>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName("mv.ResourceCallbackChannel", "onResourceStatusChanged"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(ProtoLiteUtils.marshaller(ResourceStatusChange.getDefaultInstance()))
                  .setResponseMarshaller(ProtoLiteUtils.marshaller(PageRequest.getDefaultInstance()))
                  .build();
        }
      }
    }
    return resourceStatusChangedMethod;
  }

  public static ResourceCallbackChannelStub newStub(Channel channel) {
    return new ResourceCallbackChannelStub(channel);
  }

  public static final class ResourceCallbackChannelStub extends AbstractStub<ResourceCallbackChannelStub> {
    private ResourceCallbackChannelStub(Channel channel) {
      super(channel);
    }

    private ResourceCallbackChannelStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected ResourceCallbackChannelStub build(Channel channel, CallOptions callOptions) {
      return new ResourceCallbackChannelStub(channel, callOptions);
    }

    /**
     * Returns at once; the reply or the error arrives later on responseObserver.
     */
    public void onResourceStatusChanged(ResourceStatusChange request, StreamObserver<PageRequest> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getResourceStatusChangedMethod(), getCallOptions()), request, responseObserver);
    }
  }

}
