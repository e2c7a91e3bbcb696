// Plain stand-in for Minecraft 1.21.1's Connection (see README: stand-ins in stubs/). Wraps a Netty channel: `new EmbeddedChannel(connection)` sets it.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends ChannelInboundHandlerAdapter {
    private Channel channel;

    public Connection(PacketFlow receiving) {
    }

    @Override
    public void channelActive(ChannelHandlerContext context) throws Exception {
        super.channelActive(context);
        channel = context.channel();
    }

    public Channel channel() {
        return channel;
    }

    public boolean isConnected() {
        return channel() != null && channel().isOpen();
    }

    public void send(Packet<?> packet) {
        // Drops the packet when not connected, unlike Minecraft, which queues it until the
        // connection is up.
        if (isConnected()) channel().writeAndFlush(packet);
    }
}
