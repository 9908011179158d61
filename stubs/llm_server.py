#!/usr/bin/env python3
"""Stand-in for an LLM provider's OpenAI-compatible chat-completions server, which can't be
reached here. Not the provider: it answers from the request itself, so the app's whole chat path
(settings, request, reply, Markdown and math rendering, error bubble) can be run against it.

    python3 stubs/llm_server.py PORT

Listens on 127.0.0.1:PORT. In the app's settings choose the custom provider, base URL
http://127.0.0.1:PORT/v1 (any path ending in /chat/completions is served), any non-blank key.
"""
import base64
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def reply_for(request):
    """Builds the reply from the last user message, the model, the message count and the image."""
    messages = request.get("messages", [])
    last = next((m for m in reversed(messages) if m.get("role") == "user"), {})
    content = last.get("content", "")
    text, image_bytes = content, None
    if isinstance(content, list):
        text = " ".join(p.get("text", "") for p in content if p.get("type") == "text")
        for part in content:
            if part.get("type") == "image_url":
                url = part.get("image_url", {}).get("url", "")
                image_bytes = len(base64.b64decode(url.split(",", 1)[-1]))
    lines = [text, "", f"*model* `{request.get('model', '')}`, {len(messages)} messages received"]
    if image_bytes is not None:
        lines.append(f"image attached: {image_bytes} bytes")
    return "\n".join(lines)


class Handler(BaseHTTPRequestHandler):
    def send_json(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        if not self.path.rstrip("/").endswith("/chat/completions"):
            return self.send_json(404, {"error": {"message": f"no route {self.path}", "type": "invalid_request_error"}})
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Bearer ") or not auth[len("Bearer "):].strip():
            return self.send_json(401, {"error": {"message": "Missing API key", "type": "invalid_request_error"}})
        try:
            request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
            answer = reply_for(request)
        except (ValueError, AttributeError) as e:
            return self.send_json(400, {"error": {"message": f"bad request: {e}", "type": "invalid_request_error"}})
        self.send_json(200, {
            "object": "chat.completion",
            "model": request.get("model", ""),
            "choices": [{"index": 0, "finish_reason": "stop",
                         "message": {"role": "assistant", "content": answer}}],
        })


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print(f"stand-in LLM server on http://127.0.0.1:{port}/v1", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
