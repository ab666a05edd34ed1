#!/usr/bin/env python3
# Stand-in for the whois servers (whois.apnic.net and the others) that the join asks for this
# peer's address: run `python3 stubs/whoisd.py <port> <records file>` and start the client with
# -Dwhoisserver=127.0.0.1:<port>. Each line of the records file is "<first ip> <last ip>
# <maintainer>" (for example "192.0.2.0 192.0.2.255 MAINT-CNC-BJ"); a query for an address in a
# range is answered with its inetnum and mnt-lower lines, as the registries answer, and any
# other query with "no entries found". Every query is printed.
import ipaddress, socketserver, sys

records = []
for line in open(sys.argv[2]):
    parts = line.split()
    if len(parts) == 3:
        records.append((ipaddress.ip_address(parts[0]), ipaddress.ip_address(parts[1]), parts[2]))

class Whois(socketserver.StreamRequestHandler):
    def handle(self):
        query = self.rfile.readline().decode("ascii", "replace").strip()
        print("whois query:", query, file=sys.stderr)
        answer = "%ERROR:101: no entries found\n"
        try:
            ip = ipaddress.ip_address(query)
            for first, last, maintainer in records:
                if first <= ip <= last:
                    answer = "inetnum:        %s - %s\nmnt-lower:      %s\n" % (first, last, maintainer)
                    break
        except ValueError:
            pass
        self.wfile.write(answer.encode("ascii"))

socketserver.TCPServer.allow_reuse_address = True
socketserver.ThreadingTCPServer(("", int(sys.argv[1])), Whois).serve_forever()
