// Stand-in for the Kwai effect engine "Westeros" (not available): several EffectCommands applied
// together, in order.
package com.kwai.video.westeros.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * equals and hashCode are not overridden, so two batches holding equal commands compare unequal,
 * unlike a protobuf-generated message.
 */
public final class BatchEffectCommand {
  private final List<EffectCommand> commands;

  private BatchEffectCommand(List<EffectCommand> commands) {
    this.commands = Collections.unmodifiableList(new ArrayList<>(commands));
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public List<EffectCommand> getCommandsList() {
    return commands;
  }

  public static final class Builder {
    private final List<EffectCommand> commands = new ArrayList<>();

    private Builder() {
    }

    public Builder addAllCommands(Iterable<? extends EffectCommand> values) {
      for (EffectCommand command : values) {
        if (command == null) {
          throw new NullPointerException();
        }
        commands.add(command);
      }
      return this;
    }

    public BatchEffectCommand build() {
      return new BatchEffectCommand(commands);
    }
  }
}
