/*
 * Runs CardReader2.connect on whichever thread executes it, matching the anonymous Runnable that
 * decodeCard starts.
 */
package app.card.reader;

/**
     * Comment: 连接刷卡器任务
     *
     */
    public class ConnectRunnable implements Runnable{
        public final CardReader2 reader;

        public ConnectRunnable(CardReader2 reader) {
            this.reader = reader;
        }

        @Override
        public void run() {
            reader.connect();
        }
    }
