#!/usr/bin/env python3
"""Stand-in for the app's servers, written for this project (the real ones can't be had here).

Serves on 127.0.0.1 (port 8765 unless given), the address ua.Define points at:
  GET  /download/TPO<n>.zip  set archives, built at start from stubs/server/sets/TPO<n>.json
                             (bank JSON) plus a small placeholder file for each audio name it uses
  POST /record/add           stores each uploaded "file" part; answers 121 when every file was
                             stored, else 124 with the stored names in "message"
  POST /user/login           plain sign-in stand-in: any non-empty user name and password get a token
"""
import email.parser
import http.server
import json
import os
import sys
import tempfile
import uuid
import zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = tempfile.mkdtemp(prefix="uapp-server-")
RECORDS = os.path.join(OUT, "records")


def audio_names(bank):
    names = [p["mp3"] for p in bank["passages"] if p.get("mp3")]
    for q in bank["questions"]:
        names += [q["detail"][k] for k in ("introMp3", "questionMp3") if q["detail"].get(k)]
    return list(dict.fromkeys(names))


def build_archives():
    for name in sorted(os.listdir(os.path.join(HERE, "sets"))):
        with open(os.path.join(HERE, "sets", name), encoding="utf-8") as f:
            text = f.read()
        with zipfile.ZipFile(os.path.join(OUT, name[:-5] + ".zip"), "w") as z:
            z.writestr(name, text)
            for audio in audio_names(json.loads(text)):
                z.writestr(audio, "placeholder audio " + audio)


def form_parts(handler):
    """Yields (name, filename, bytes) for each part of a multipart/form-data body."""
    body = handler.rfile.read(int(handler.headers.get("Content-Length", 0)))
    head = "Content-Type: " + handler.headers.get("Content-Type", "") + "\r\n\r\n"
    message = email.parser.BytesParser().parsebytes(head.encode() + body)
    for part in message.get_payload() if message.is_multipart() else []:
        yield part.get_param("name", header="content-disposition"), part.get_filename(), part.get_payload(decode=True) or b""


class Handler(http.server.SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=OUT, **kwargs)

    def do_GET(self):
        if not self.path.startswith("/download/"):
            return self.send_error(404)
        self.path = self.path[len("/download"):]
        super().do_GET()

    def answer(self, code, message):
        data = json.dumps({"responseCode": code, "message": message}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        parts = list(form_parts(self))
        fields = {n: v.decode("utf-8") for n, f, v in parts if f is None}
        if self.path == "/user/login":
            if fields.get("username") and fields.get("password"):
                return self.answer("100", uuid.uuid4().hex)
            return self.answer("101", "用户名或密码错误")
        if self.path != "/record/add":
            return self.send_error(404)
        files = [(f, v) for n, f, v in parts if n == "file" and f]
        stored = []
        os.makedirs(RECORDS, exist_ok=True)
        for filename, data in files:
            if data:
                with open(os.path.join(RECORDS, os.path.basename(filename)), "wb") as out:
                    out.write(data)
                stored.append(os.path.basename(filename))
        if files and len(stored) == len(files):
            return self.answer("121", "#".join(stored))
        self.answer("124", "#".join(stored))


if __name__ == "__main__":
    build_archives()
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("serving", OUT, "on 127.0.0.1:%d" % port, flush=True)
    http.server.ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
