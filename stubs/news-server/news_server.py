#!/usr/bin/env python3
"""Stand-in for the news service, which cannot be had here: a small HTTP server on this machine.

It answers the app's two calls from videos.json beside it:
  GET /app/info?appkey&timestamp&platform&version&sign  -> the app's info when sign is the MD5 of the
      secret followed by the sorted "key=value&..." parameters (as NewsFragment signs them), else 401
  GET /news/videos?count=n                              -> the next n videos, going round the file
"{base}" in the data file becomes this server's own address.

Usage: python3 stubs/news-server/news_server.py [port]   (port 8800 by default, as news_base_url)
"""
import hashlib
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

APP_KEY = "YOUR_APP_KEY"
SECRET_KEY = "YOUR_SECRET_KEY"
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "videos.json"), encoding="utf-8") as data:
    VIDEOS = json.load(data)
next_video = 0
lock = threading.Lock()


def signature(params):
    signed = "&".join(f"{key}={params[key]}" for key in sorted(params) if key != "sign")
    return hashlib.md5((SECRET_KEY + signed).encode("utf-8")).hexdigest()


def next_videos(count):
    global next_video
    with lock:
        page = [VIDEOS[(next_video + i) % len(VIDEOS)] for i in range(count)]
        next_video = (next_video + count) % len(VIDEOS)
    return page


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        params = {key: values[0] for key, values in parse_qs(url.query).items()}
        base = f"http://{self.headers.get('Host', 'localhost')}"
        if url.path == "/app/info":
            if params.get("appkey") == APP_KEY and params.get("sign") == signature(params):
                self.answer(200, {"code": 200, "message": "ok",
                                  "data": {"name": "手机清理", "iconUrl": base + "/media/icon.png"}})
            else:
                self.answer(401, {"code": 401, "message": "signature does not match", "data": None})
        elif url.path == "/news/videos":
            try:
                count = max(0, int(params.get("count", "10")))
            except ValueError:
                self.answer(400, {"message": "count must be a number"})
                return
            page = json.loads(json.dumps(next_videos(count)).replace("{base}", base))
            self.answer(200, {"ret": "0", "rtn_code": "200", "rtn_msg": "ok", "message": "ok",
                              "miniVideoList": page})
        else:
            self.answer(404, {"message": "not found"})

    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8800
    print(f"news stand-in on http://127.0.0.1:{port}/")
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
