/*
 * Connects to a Bluetooth device over an RFCOMM socket in the constructor and, once connected,
 * starts a background thread that copies received bytes into a synchronized ring buffer. The
 * caller's read methods drain that buffer, either at once or by polling until a per-object timeout
 * elapses, while the print and write methods send straight to the socket's output stream. The
 * volatile success flag is the shared state: the constructor sets it after a connection and the
 * receive thread clears it when its loop ends. Every read and write checks success first,
 * discarding buffered input or doing nothing while it is false.
 */
package com.renrerel.dfl168a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class uart {
    private BluetoothDevice mBluetoothDevice;
    private ReceiveData receiveThread;
    /**
     * Fetched again from the socket on every write call and kept only as the latest reference.
     */
    private OutputStream OS;

    /**
     * Volatile because the receive thread clears it while caller threads read it; it also stays
     * false when the constructor returned early or failed to connect.
     */
    public volatile boolean success = false;
    /**
     * Milliseconds, compared against differences of SystemClock.elapsedRealtime in the timed read
     * methods.
     */
    private long timeout = 1000L;

    private final UUID mUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Sets both the ring size, which gives 255 usable bytes, and the 255-byte read chunk in the
     * receive thread.
     */
    final int BUFFER_SIZE = 256;

    BluetoothSocket mBluetoothSocket;

    private RingBuffer ringbuffer_RX = new RingBuffer(BUFFER_SIZE);

    /**
     * On a null device, a missing adapter or a failed connect, success stays false, so the object
     * is still usable but every call does nothing or returns empty.
     */
    public uart(BluetoothDevice mBluetoothDevice){
        this.mBluetoothDevice = mBluetoothDevice;
        if (null == this.mBluetoothDevice)
            return;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null)
            return;
        if (!bluetoothAdapter.isEnabled())
            bluetoothAdapter.enable();

        try {
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(mUUID);
            bluetoothAdapter.cancelDiscovery();
            // Blocks until the link is up or throws IOException, which goes to the catch below.
            mBluetoothSocket.connect();
            Log.e("uart:", "socket connect success");
            receiveThread = new ReceiveData();
            // Set before the thread starts, so a thread that ends at once cannot have its false
            // overwritten by this line.
            success = true;
            // received bytes are collected in the background into the ring buffer
            receiveThread.start();
        } catch (IOException connectException) {
            Log.e("uart:", "socket connect fail");
            // Unable to connect to device
            try {
                // Null here if createRfcommSocketToServiceRecord itself threw.
                if (null != mBluetoothSocket)
                    mBluetoothSocket.close();
            } catch (IOException closeException) {
                connectException.printStackTrace();
            }
        }
    }

    /**
     * Takes the input stream once, on the constructing thread, then in run blocks on reads and
     * pushes each chunk into ringbuffer_RX.
     */
    private class ReceiveData extends Thread {
        InputStream mmInStream;

        public ReceiveData() {
            try {
                mmInStream = mBluetoothSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            int bytes = 0;
            // 255 bytes per read, matching how many bytes the ring can hold.
            byte[] buffer = new byte[BUFFER_SIZE - 1];
            while (true) {
                try {
                    bytes = mmInStream.read(buffer);
                    // -1: the device closed the link.
                    if (-1 == bytes)
                        break;
                    // The return of putByte is ignored, so a byte arriving while the ring already
                    // holds 255 unread bytes is not kept.
                    for (int i = 0; i < bytes; i++)
                        ringbuffer_RX.putByte(buffer[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // The link is gone, so reads and writes act as when it never connected.
            success = false;
        }
    }

    /**
     * Once the receive thread has cleared success, bytes buffered before the link dropped are
     * discarded on the next call and 0 is returned.
     */
    public int available(){
        if(false==success)
            ringbuffer_RX.clear();

        return ringbuffer_RX.getQty();
    }

    public void clearRxd(){
        ringbuffer_RX.clear();
    }

    public int peek() {
        if(false==success)
            ringbuffer_RX.clear();

        return ringbuffer_RX.peekByte();
    }

    /**
     * Never blocks: returns -1 at once when the ring is empty; the timed methods below poll it.
     */
    public int read(){
        if(false==success)
            ringbuffer_RX.clear();

        return ringbuffer_RX.getByte();
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Stops when length bytes are stored or timeout ms have passed since the call began, not since
     * the last byte. Example: timeout 1000, length 10, and only 4 bytes arriving returns 4 after
     * about 1000 ms of polling.
     */
    public int readBytes(byte[] buffer, int length) {
        if(false==success){
            ringbuffer_RX.clear();
            return 0;
        }

        int da;
        int count = 0;
        long Timer1, Timer2;

        Timer1 = SystemClock.elapsedRealtime();
        // the code hang here to wait timeout, if there is nothing in rx buffer
        do {
            // read() rechecks success on each pass, so a link lost mid-call empties the ring and
            // the loop waits out the timeout.
            da = read();
            if (-1 != da)
                buffer[count++] = (byte) da;
            if (count >= length)
                break;

            // 如果是在解包异常的发生了丢包的情况的话，这里也是有机会读不满的。
            Timer2 = SystemClock.elapsedRealtime();
        } while ((Timer2 - Timer1) < timeout);

        return count;
    }

    /**
     * The terminator is consumed but not stored. Example: buffered "OK\n" with character '\n'
     * stores two bytes and returns 2.
     */
    public int readBytesUntil(char character, byte[] buffer, int length) {
        if(false==success){
            ringbuffer_RX.clear();
            return 0;
        }

        int da;
        int count = 0;
        long Timer1, Timer2;

        Timer1 = SystemClock.elapsedRealtime();
        do {
            da = read();
            char x=(char)(da&0xff);
            if (x == character)
                break;
            if (-1 != da)
                buffer[count++] = (byte) x;
            if (count >= length)
                break;

            Timer2 = SystemClock.elapsedRealtime();
        } while ((Timer2 - Timer1) < timeout);

        return count;
    }

    /**
     * Always takes the full timeout, even when data is already there. Each byte becomes one char
     * with code 0..255, so multi-byte UTF-8 text is not decoded back.
     */
    public String readString() {
        if(false==success){
            ringbuffer_RX.clear();
            return "";
        }

        int da;
        StringBuilder Result = new StringBuilder();
        long Timer1, Timer2;

        // collects everything received until the timeout elapses
        Timer1 = SystemClock.elapsedRealtime();
        Timer2 = Timer1;
        // A while rather than a do-while loop: with timeout 0 nothing is read and "" is returned.
        while ((Timer2 - Timer1) < timeout) {
            da = read();
            char x=(char)(da&0xff);
            if(-1 != da)
                Result.append(x);
            Timer2 = SystemClock.elapsedRealtime();
        }
        return Result.toString();
    }

    /**
     * Same timing and char mapping as readString, but returns early on the terminator, which is
     * consumed and left out of the result.
     */
    public String readStringUntil(char character) {
        if(false==success){
            ringbuffer_RX.clear();
            return "";
        }

        int da ;
        StringBuilder Result = new StringBuilder();
        long Timer1, Timer2;

        Timer1 = SystemClock.elapsedRealtime();
        do {
            da = read();
            char x = (char) (da & 0xff);
            if(x == character)
                break;
            if(-1 != da)
                Result.append(x);
            Timer2 = SystemClock.elapsedRealtime();
        } while((Timer2 - Timer1) < timeout);

        return Result.toString();
    }

    /**
     * No timeout: drains until the ring is empty, so bytes the receive thread adds meanwhile are
     * also collected.
     */
    public String readExistingString() {
        if(false==success){
            ringbuffer_RX.clear();
            return "";
        }

        int da;
        StringBuilder Result = new StringBuilder();

        while (true) {
            da = read();
            char x = (char) (da & 0xff);
            if (-1 == da)
                break;

            Result.append(x);
        }
        return Result.toString();
    }

    /**
     * Encodes as UTF-8; write failures are only logged and leave success unchanged.
     */
    public void print(String str) {
        if(false==success)
            return;

        try {
            OS = mBluetoothSocket.getOutputStream();
            if (null != OS)
                OS.write(str.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void println(String str) {
        if(false==success)
            return;

        // Appends CR LF after the text.
        print(str + "\r\n");
    }

    public void write(byte val){
        if(false==success)
            return;

        try {
            OS = mBluetoothSocket.getOutputStream();
            if (null != OS)
                OS.write(new byte[]{val});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the first len bytes of buf.
     */
    public void write(byte []buf,int len){
        if(false==success)
            return;

        try {
            OS = mBluetoothSocket.getOutputStream();
            if (null != OS)
                OS.write(buf,0,len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void flush(){
        if(false==success)
            return;
        try {
            OS = mBluetoothSocket.getOutputStream();
            if (null != OS)
                OS.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the socket and ends the receive thread, which then clears success. Call it when done:
     * the running thread keeps this object reachable, so finalize does not run before it ends.
     */
    public void close() {
        try {
            // Null when the constructor returned before creating a socket.
            if (null != mBluetoothSocket)
                mBluetoothSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != receiveThread)
            receiveThread.interrupt();
    }

    // Runs only once the receive thread has ended, so a caller that is done calls close() itself.
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }

    /**
     * Shared by the receive thread and the caller's thread, so every method is synchronized.
     * One slot always stays empty so that head == tail means empty; capacity is Size - 1, e.g. 255
     * for Size 256.
     */
    class RingBuffer {
        private byte [] myBuffer;
        /**
         * Only used by the no-arg constructor, which gives 511 usable bytes; uart passes
         * BUFFER_SIZE instead.
         */
        private int Size = 512;
        /**
         * head is the next slot to read and tail the next slot to write; both stay in 0..Size-1.
         */
        private int head = 0;
        private int tail = 0;

        public RingBuffer() {
            myBuffer = new byte[Size];
        }
        public RingBuffer(int size) {
            Size = size;
            myBuffer = new byte[Size];
        }

        /**
         * Resets the indices only; old bytes stay in the array but can no longer be read.
         */
        public synchronized void clear(){
            tail = 0;
            head = 0;
        }

        // 正确的环形队列 head == tail 为空
        public synchronized boolean putByte(byte d){
            // Full test. Example with Size 256: head 0 and tail 255 gives (255+1)%256 == 0, so the
            // byte is refused.
            if ((tail + 1) % Size == head)
                return false;

            myBuffer[tail] = d;
            tail = (tail + 1) % Size;
            return true;
        }

        // 判空，通过 head == tail （其实就是队列中没有数据 getQty()==0 ）
        // 当为空时返回-1，否则返回 0..255
        public synchronized int getByte(){
            // 判空
            if(tail == head)
                return -1;

            // 前移逻辑队列头
            int result = myBuffer[head] & 0xff;
            // The 0xff mask above turns byte 0xFF into 255 rather than -1, keeping -1 for empty;
            // the modulo wraps head from Size-1 back to 0.
            head = (head + 1) % Size;

            return result;
        }

        /**
         * Gives the same result as getByte but leaves head in place, so the next read returns the
         * same byte.
         */
        public synchronized int peekByte(){
            if(tail == head)
                return -1;

            return myBuffer[head] & 0xff;
        }

        // 获取已有数据量
        public synchronized int getQty(){
            if (tail >= head)
                return tail - head;

            // Wrapped case, for example Size 256, head 250, tail 5: 256 - 245 = 11, which is slots
            // 250..255 plus 0..4.
            return Size - (head - tail);
        }
    }

}
