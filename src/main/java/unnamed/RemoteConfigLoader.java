package unnamed;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public final class RemoteConfigLoader extends Thread {
    private ArrayList queue = new ArrayList();

    private static RemoteConfigLoader instance = null;

    private RemoteConfigLoader() {
        this.start();
    }

    public static RemoteConfigLoader getInstance() {
        if (instance == null) {
            instance = new RemoteConfigLoader();
        }

        return instance;
    }

    public final void enqueue(String address, Object server) {
        synchronized (queue) {
            queue.add(new Object[]{address, server});
            queue.notifyAll();
        }
    }

    public final void run() {
        while (true) {
            Object[] entry = null;
            synchronized (queue) {

                if (queue.isEmpty()) {
                    try {
                        queue.wait(10 * 1000);
                    } catch (InterruptedException e) {
                    }
                }

                if (queue.size() > 0) {
                    entry = (Object[]) queue.remove(0);
                }
            }

            if (entry == null) {
                continue;
            }

            String[] endpoints = null;
            try {
                URL u;
                HttpURLConnection conn;
                conn = (HttpURLConnection) (u = new URL(entry[0].toString()))
                        .openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                BufferedInputStream bis;
                Properties acceptKeyField;
                bis = null;
                try {
                    bis = new BufferedInputStream(conn.getInputStream());
                    (acceptKeyField = new Properties()).load(bis);
                } finally {
                    if (bis != null)
                        bis.close();
                    conn.disconnect();
                }
                Vector tempList = new Vector();

                String tempKeyField;
                for (Enumeration bisList = acceptKeyField.keys(); bisList.hasMoreElements(); tempList.addElement(acceptKeyField.getProperty(tempKeyField).trim())) {
                    tempKeyField = bisList.nextElement().toString();
                }

                if (tempList.size() == 0) {
                    continue;
                }

                endpoints = new String[tempList.size()];
                tempList.copyInto(endpoints);
            } catch (Exception fields) {
                fields.printStackTrace();
                endpoints = ItemStore.getInstance().getList(entry[0].toString());
            }

            if (endpoints != null) {

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }

                //发布和保存

                ItemStore.getInstance().putList(entry[0].toString(), endpoints);

                if (entry[1].toString().equals("0")) {
                    VideoCallManager.getInstance().setEndpoints(entry[0].toString(), endpoints);
                } else {
                    TaskManager.getInstance().onFilesReady(entry[0].toString(), endpoints);
                }
            }
        }
    }
}
