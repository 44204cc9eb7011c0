// Robolectric shadow of LocalSocket: a real abstract datagram socket via junixsocket.
package android.net;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import org.newsclub.net.unix.AFUNIXDatagramChannel;
import org.newsclub.net.unix.AFUNIXSocketAddress;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalSocket.class)
public class ShadowLocalSocket {
    private InputStream inputStream;

    @Implementation
    protected void bind(LocalSocketAddress address) throws IOException {
        // Always opens a datagram channel, whatever socket type the LocalSocket was created with.
        AFUNIXDatagramChannel channel = AFUNIXDatagramChannel.open();
        channel.bind(AFUNIXSocketAddress.inAbstractNamespace(address.getName()));
        inputStream = new InputStream() {
            @Override
            public int read() { throw new UnsupportedOperationException(); }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                ByteBuffer buffer = ByteBuffer.wrap(b, off, len);
                channel.receive(buffer);
                return buffer.position() - off;
            }
        };
    }

    @Implementation
    protected InputStream getInputStream() { return inputStream; }
}
