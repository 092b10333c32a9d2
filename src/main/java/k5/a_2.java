package k5;

import h5.a0_2;
import h5.t_2;
import h5.v_2;
import h5.y_2;

import java.io.IOException;

public final class a_2 implements t_2 {
    public final v_2 a;

    public a_2(v_2 client) {
        this.a = client;
    }

    @Override
    public a0_2 a(t_2.a_2 chain) throws IOException {
        // The chain must be an l5.g_2. Any other chain type throws ClassCastException.
        l5.g_2 realChain = (l5.g_2)chain;
        y_2 request = realChain.b();
        g_2 streamAllocation = realChain.k();

        // Requests other than GET get the extensive health checks.
        boolean doExtensiveHealthChecks = !request.g().equals("GET");
        a0_2 response = realChain.j(request,streamAllocation,streamAllocation.h(a,chain,doExtensiveHealthChecks),streamAllocation.c());

        return response;
    }
}
