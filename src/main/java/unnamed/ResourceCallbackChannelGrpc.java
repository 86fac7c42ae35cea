package unnamed;

import io.grpc.MethodDescriptor;

/**
 * Client side of the mv.ResourceCallbackChannel service: one unary call, onResourceStatusChanged,
 * which answers with a PageRequest.
 */
public final class ResourceCallbackChannelGrpc {

  private ResourceCallbackChannelGrpc() {}

  private static volatile MethodDescriptor<ResourceStatusChange,
      PageRequest> resourceStatusChangedMethod;

  /**
   * Built once, on first use. The local copy keeps the fast path to a single volatile read, and
   * the second check under the class lock stops two threads building it twice.
   */
  public static MethodDescriptor<ResourceStatusChange,
      PageRequest> getResourceStatusChangedMethod() {
    MethodDescriptor<ResourceStatusChange, PageRequest> resourceStatusChangedMethod;
    if ((resourceStatusChangedMethod = ResourceCallbackChannelGrpc.resourceStatusChangedMethod) == null) {
      synchronized (ResourceCallbackChannelGrpc.class) {
        if ((resourceStatusChangedMethod = ResourceCallbackChannelGrpc.resourceStatusChangedMethod) == null) {
          // The full name becomes "mv.ResourceCallbackChannel/onResourceStatusChanged", which must
          // match the server's.
          ResourceCallbackChannelGrpc.resourceStatusChangedMethod = resourceStatusChangedMethod =
              MethodDescriptor.<ResourceStatusChange, PageRequest>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName("mv.ResourceCallbackChannel", "onResourceStatusChanged"))
                  .a(true)
                  .a(ProtoMarshallers.marshaller(ResourceStatusChange.getDefaultInstance()))
                  .b(ProtoMarshallers.marshaller(PageRequest.getDefaultInstance()))
                  .build();
        }
      }
    }
    return resourceStatusChangedMethod;
  }

  public static ResourceCallbackChannelStub newStub(RpcChannel channel) {
    return new ResourceCallbackChannelStub(channel);
  }

  public static final class ResourceCallbackChannelStub extends StubBase<ResourceCallbackChannelStub> {
    private ResourceCallbackChannelStub(RpcChannel channel) {
      super(channel);
    }

    /**
     * Returns at once; the reply or error arrives later through responseObserver.
     */
    public void onResourceStatusChanged(ResourceStatusChange request, ResponseCallback<PageRequest> responseObserver) {
      ClientCallUtils.asyncUnaryCall(
          getChannel().newCall(getResourceStatusChangedMethod(), getCallOptions()), request, responseObserver);
    }
  }

}
