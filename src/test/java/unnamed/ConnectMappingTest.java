package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The UPnP mapping at login: with no gateway on the network it fails cleanly. */
class ConnectMappingTest {

    @Test
    void mappingWithNoGatewayReportsTheTimeoutAndLeavesThePort() {
        int[] result = PortMapper.mapPort(8801);
        // 3 = the gateway did not answer; login then keeps its own TCP port (only 1 means mapped)
        assertEquals(3, result[0]);
    }
}
