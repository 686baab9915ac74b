// Starts the stand-in servers on this machine: the game's HTTP sync server and the AppWarp relay.
package standin;

public class Servers {

	public static void main(String[] args) throws Exception {
		SyncServer.start(Integer.getInteger("sync.port", 8088));
		RelayServer.start(Integer.getInteger("relay.port", 12346));
	}
}
