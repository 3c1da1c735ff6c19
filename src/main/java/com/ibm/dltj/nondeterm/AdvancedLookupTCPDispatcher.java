package com.ibm.dltj.nondeterm;

import com.ibm.dltj.DLT;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Thread for receiving connections from remote peers.
 * <br>
 * Instances of this class must be dedicated to a console port.
 * <br>
 * The instantiated thread is idle, unless started via {@link #start()}.
 * After started, the dispatcher starts listening to the port that previously
 * have given in the {@link #AdvancedLookupTCPDispatcher(Dictionary[],Dictionary,int,int) constructor}. 
 * Incoming connections are maintained by worker threads. Worker threads are
 * managed by a {@link com.ibm.dltj.nondeterm.Pool pool}.
 * @see com.ibm.dltj.nondeterm.Pool
 * @see #start()
 */
class AdvancedLookupTCPDispatcher extends Thread {

  static String getCopyright() {
    return "\n\n(C) Copyright IBM Corp. 2003, 2007.\n\n";
  }

  /** The listener. */
  private ServerSocket localServerSocket = null;

  /** port number. Default is -1, which is not valid. */
  int iPort = -1;

  /** socket timeout applied to each accepted connection. */
  public int soTimeout = 0;

  /**
   * Repository maintaining resources for each connection.
   * @see Pool
   * @see Worker
   */
  private Pool pool = null;

  private AdvancedLookupDriver driver = null;

  public int lookupMode = 3;
  
  private volatile boolean shuttingDown = false;
  private boolean down = true; // false while run() is executing.
  
  public AdvancedLookupDriver getDriver() {
    return driver;
  }
  
  /**
   * Creates an idle instance of the dispatcher. After creating an instance of
   * the dispatcher via invocation of this constructor, the new thread has not
   * been started yet (use {@link #start()}).
   * 
   * @param arrMasters master dictionaries.
   * @param dicRules rule dictionary.
   * @param port console port to turn to.
   * @param ports the size of pool of sockets. The pool shall be dedicated to the port specified by port.
   * @throws Throwable on initialisation failure.
   * @see Pool
   * @see Worker
   * @see #start()
   */
  public AdvancedLookupTCPDispatcher(Dictionary[] arrMasters, Dictionary dicRules, int port, int ports) 
  throws Throwable {
    init(arrMasters, dicRules, port, ports);
  }

  private void init(Dictionary[] arrMasters, Dictionary dicRules, int port, int ports)
  throws Throwable {
    driver = new AdvancedLookupDriver(arrMasters);
    if (dicRules != null) driver.setRules(dicRules);
    iPort = port;
    pool = new Pool();
    pool.init(Worker.class, ports);
  }
  
  /**
   * The body of the dispatcher. This method bears the loop for incoming
   * connections.
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {
    
    down = false;
    shuttingDown = false;
    
    try {
      // Binds to the loopback address only, with a backlog of 50. If binding fails the socket
      // stays null, and accept() below throws a NullPointerException, which ends the loop.
      localServerSocket = new ServerSocket(iPort, 50, InetAddress.getByName("127.0.0.1"));
    } catch (UnknownHostException e1) {
      e1.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    }
    
    // I/O failures from accept(), including the one caused by shutdown() closing the socket, go
    // back to the loop test; any other exception breaks out directly.
    while (!shuttingDown) {
      try {
        /*
         * accept() blocks until a connection arrives; shutdown() closes the
         * server socket so that accept() fails and the loop can terminate.
         */
        Socket client = localServerSocket.accept();
        client.setSoTimeout(soTimeout);
        handleConnection(client);
        continue;
      } catch (InterruptedIOException e) {
        continue;
      } catch (IOException e) {
        continue;
      } catch (Exception e) {
      }
      break;
    }
    
    // Closes the socket when the loop ended without shutdown(); when shutdown() already ran, its
    // shuttingDown check makes this call return at once.
    if (localServerSocket!=null) shutdown();
    down = true;
    // Reset so that a later run() starts from a clean state.
    shuttingDown = false;
  }
  
  /**
   * Retrieves a resource element from the pool. This method (and all
   * invocations in it) should be synchronised. The purpose is to have no
   * parallel service invocations for the same resource element.
   * 
   * @param client hand this socket to the worker.
   */
  private void handleConnection(Socket client) {
    // obtain thread
    Worker worker = (Worker)pool.evoke();
    // The worker is given its socket before it is woken or started, so process() always sees the
    // new connection.
    worker.init(client, driver, lookupMode);
    
    // A pooled worker that already ran is waiting in its own run() loop and is woken with notify;
    // a fresh one has never started.
    if (worker.isAlive()) {
      synchronized (worker) {
        worker.notify();
      }
    } else {
      worker.start();
    }
  }

  /**
   * Asks the dispatcher to shut down by closing the listening socket.
   */
  public synchronized void shutdown() {
    // Repeated calls do nothing after the first, so run() can call this after an external
    // shutdown().
    if (shuttingDown) return;
    shuttingDown = true;
    if (localServerSocket != null) {
      try {
        localServerSocket.close();
      } catch (IOException e) {
      }
      Thread.yield();
    }
  }
  
  public static void main (String[] args) 
  throws Throwable {
    try {
      // init dlt library
      System.out.println("Library version: " + DLT.buildVersionString(DLT.getVersion()));
      // The dictionary locations below are fixed paths on a Windows drive, and only dictionaries
      // found for "en-XX" are loaded.
      DLT.init("i:\\*");

      // get the dictionarys from the file system
      // you may extend it for multiple languages
      File[] dics = Dictionary.find("en-XX", 15);
      Dictionary dicRules = null;
      if (dics.length ==0) throw new DLTException("no language or function found");
      Dictionary[] arrMasters = new Dictionary[dics.length];
      for (int i=0; i<dics.length; i++) {
        arrMasters[i] = new Dictionary(dics[i]);
        System.out.println("master: "+dics[i].getName());
      }
      
      File f = new File("i:\\enAmRules.dic");
      dicRules = new Dictionary(f);
      System.out.println("rules: "+f.getName());
      
      // create and start the dispatcher
      AdvancedLookupTCPDispatcher ds=new AdvancedLookupTCPDispatcher
      (arrMasters, // pass master dictionarys
          dicRules, // rule dictionary
          8090, // console port for the dispatcher
          10 // number of workers that will serve the pool
      );
      ds.start();
      
      // wait until the dispatcher terminates
      System.out.println("waiting connections...");
      ds.join();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  
  /**
   * The real worker that executes a lookup.
   * Each worker is managed by a pool.
   */
  static class Worker 
  extends Thread
  implements Poolable {

    AdvancedLookupDriver driver = null;
    Socket socket = null;
    int nonFuzzyMode = 1;
    
    /** ID identifying the element; set by the pool during creation. */
    public int id = -1;
    /** The pool associated with the instance; set by the pool during creation. */
    public Pool pool = null;
    
      protected InputStream inS = null;
      protected OutputStream outS = null;

      /**
       * Associates the worker with a connection, a driver and a lookup mode.
       * @param client the connection to serve
       * @param driver the lookup driver
       * @param nonFuzzyMode lookup mode for requests without wildcards
       */
      public void init(Socket client, AdvancedLookupDriver driver, int nonFuzzyMode) {
    	  
        this.driver = driver;
        this.socket = client;
        this.nonFuzzyMode = nonFuzzyMode;
      }

      /**
       * Sets the worker's id and pool.
       * This method must be called directly after creating a worker
       * using the constructor without arguments.
       * @param id the place, where the worker lives in the referencing pool. 
       * @param pool pool managing the worker.
       */
      public void reg4pool(int id, Pool pool) {
        this.id = id;
        this.pool = pool;
      }
      
      /**
       * run() holds the worker's monitor except while in wait(), so the dispatcher's notify() can
       * only arrive once the worker is waiting.
       */
      public synchronized void run() {
        do {
          process();
          // The worker goes back to the pool before waiting, so it can be handed out again only
          // after finishing this connection.
          pool.reclaim(id);
          try {
            this.wait();
          } catch (InterruptedException e) {
          }
        } while (true);
      }
      
      private void process() {
        try {
          /*
           * request:
           * one search expression per line
           * 
           * response:
           * one byte holding the number of matches, followed by each match
           * terminated by a newline
           */
          inS = socket.getInputStream();
          outS = socket.getOutputStream();
          DataInputStream dis = new DataInputStream(inS);
          BufferedReader in = new BufferedReader(new InputStreamReader(dis));
          DataOutputStream dos = new DataOutputStream(outS);

          String[] arr = null;
          String request = null;
          // l is incremented but never read.
          for (int l=-1;; l++) {
            // readLine returns null once the client closes; the resulting exception ends the loop.
            request = in.readLine();

            int mode=-1;
            int max = -1;
            // scrutinize input to disable fuzzy mode extensions
            if (request.indexOf("*")<0 && request.indexOf("?")<0) {
              mode = nonFuzzyMode;
              max = 10;
            } else {
              mode = 1;
              max = 50;
              
            }
            arr = driver.match(request, mode, max);
            if (arr != null) {
              // The count is written as one byte, so only its low 8 bits reach the client; with
              // max at 50 the count stays within range.
              dos.writeByte(arr.length);
              System.out.println(arr.length);
              for (int i=0; i<arr.length; i++) {
                // writeBytes keeps only the low byte of each character, so non-Latin-1 text is
                // altered on the wire.
                dos.writeBytes(arr[i]+"\n");
              }
            } else {
              dos.writeByte(0);
            }
          }
        } catch (Exception e1) {
        } finally {
          // Each stream is closed by itself; if closing the input fails, the output is not closed,
          // but the references are still cleared in the inner finally block.
          try {
            inS.close();
            outS.close();
          } catch (Exception e) {
          } finally {
            inS = null;
            outS = null;
            socket = null;
          }
        }
      }
    }

}
