#!/usr/bin/env python3
"""Stand-in for the disc's network service, which can't be had.

A small HTTP server for the live title: it answers the disc's XML request
(/web/streaming.jsp) with the file streaming.xml of its folder, keeps a
JSESSIONID session cookie, logs the WBLIVE-DISC-ID header of each request and
serves /web/<name>.zip, a zip archive built from the folder's archive/ files.
The player reaches it as its SOCKS5 proxy (README: the live title): a
connection whose first byte is 5 gets the SOCKS5 handshake (no authentication,
CONNECT by domain name or IPv4 address, whatever host is named), then its HTTP
request is served on that same connection; any other connection is plain HTTP.

usage: discservice.py PORT [FOLDER]   (FOLDER defaults to stubs/discservice)
"""
import io, os, socket, sys, uuid, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

FOLDER = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), 'discservice')


def archive():
    data = io.BytesIO()
    root = os.path.join(FOLDER, 'archive')
    with zipfile.ZipFile(data, 'w') as z:
        for name in sorted(os.listdir(root)):
            z.write(os.path.join(root, name), name)
    return data.getvalue()


class Service(BaseHTTPRequestHandler):
    def handle(self):
        if self.rfile.peek(1)[:1] == b'\x05':
            self.socks()
        super().handle()

    def socks(self):
        # greeting (no authentication), then CONNECT: domain name (3) or IPv4 address (1)
        read = self.rfile.read
        read(read(2)[1])
        self.wfile.write(b'\x05\x00')
        kind = read(4)[3]
        host = read(read(1)[0]).decode() if kind == 3 else socket.inet_ntoa(read(4))
        print('socks connect %s:%d' % (host, int.from_bytes(read(2), 'big')), flush=True)
        self.wfile.write(b'\x05\x00\x00\x01\x00\x00\x00\x00\x00\x00')

    def do_GET(self):
        path = urlsplit(self.path).path
        print('request %s disc id %s cookie %s' % (path, self.headers.get('WBLIVE-DISC-ID'),
                                                  self.headers.get('Cookie')), flush=True)
        if path == '/web/streaming.jsp':
            body, kind = open(os.path.join(FOLDER, 'streaming.xml'), 'rb').read(), 'text/xml'
        elif path.startswith('/web/') and path.endswith('.zip'):
            body, kind = archive(), 'application/zip'
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        if 'JSESSIONID=' not in (self.headers.get('Cookie') or ''):
            self.send_header('Set-Cookie', 'JSESSIONID=%s; Path=/' % uuid.uuid4().hex)
        self.end_headers()
        self.wfile.write(body)

    do_POST = do_GET

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Service).serve_forever()
