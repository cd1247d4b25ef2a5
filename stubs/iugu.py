#!/usr/bin/env python3
# Stand-in for the Iugu payment gateway's payment-token call (POST /v1/payment_token on
# http://localhost:8090), used for local runs and tests. The accepted account ids are the apps'
# tokenIuguId values in seed.json next to this file, so it agrees with backend.py, which starts
# it; `python3 iugu.py` runs it alone. Standard library only.
import json, os, re, secrets, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

PORT = 8090
HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
    ACCOUNTS = {a['tokenIuguId'] for a in json.load(f)['aplicativos']}
FIELDS = ('number', 'verification_value', 'first_name', 'last_name', 'month', 'year')
ELO = ('401178', '401179', '431274', '438935', '451416', '457393', '457631', '457632', '504175',
       '5067', '509', '627780', '636297', '636368', '650', '6516', '6550')

def luhn(number):
    digits = [int(c) * (2 if i % 2 else 1) for i, c in enumerate(reversed(number))]
    return sum(d - 9 if d > 9 else d for d in digits) % 10 == 0

def brand(n):
    p2, p3, p4 = int(n[:2]), int(n[:3]), int(n[:4])
    if n.startswith(ELO): return 'ELO'
    if n[0] == '4': return 'VISA'
    if 51 <= p2 <= 55 or 2221 <= p4 <= 2720: return 'MASTER'
    if p2 in (34, 37): return 'AMEX'
    if p2 in (36, 38) or 300 <= p3 <= 305: return 'DINERS'
    return 'UNKNOWN'

def payment_token(body):
    """(HTTP status, answer) for a payment-token request body."""
    data = body.get('data') if isinstance(body.get('data'), dict) else {}
    d = {k: str(data.get(k) or '').strip() for k in FIELDS}
    number = re.sub(r'[\s-]', '', d['number'])
    checks = {'account_id': body.get('account_id') in ACCOUNTS, 'method': body.get('method') == 'credit_card',
              'number': re.fullmatch(r'[0-9]{12,19}', number) and luhn(number),
              'verification_value': re.fullmatch(r'[0-9]{3,4}', d['verification_value']),
              'month': re.fullmatch(r'[0-9]{1,2}', d['month']) and 1 <= int(d['month']) <= 12,
              'year': re.fullmatch(r'[0-9]{2}|[0-9]{4}', d['year'])}
    errors = {k: 'não é válido' for k, ok in checks.items() if not ok}
    errors.update({k: 'não pode ficar em branco' for k in FIELDS if not d[k]})
    if errors: return 400, {'errors': errors}
    return 200, {'id': secrets.token_hex(16), 'method': 'credit_card', 'extra_info': {
        'brand': brand(number), 'holder_name': d['first_name'] + ' ' + d['last_name'],
        'display_number': 'XXXX-XXXX-XXXX-' + number[-4:], 'bin': number[:6],
        'month': d['month'], 'year': d['year']}}

def send(handler, code, obj=None, ctype='application/json; charset=utf-8'):
    """Writes one answer: obj as JSON (a str as is); no obj, an empty body."""
    raw = b'' if obj is None else (obj if isinstance(obj, str) else json.dumps(obj, ensure_ascii=False)).encode()
    handler.send_response(code)
    if raw:
        handler.send_header('Content-Type', ctype)
    handler.send_header('Content-Length', str(len(raw)))
    handler.end_headers()
    handler.wfile.write(raw)

def read_json(handler):
    """The request's JSON object ({} when empty or null); ValueError when it is something else."""
    n = int(handler.headers.get('Content-Length') or 0)
    raw = handler.rfile.read(n) if n > 0 else b''
    body = json.loads(raw) if raw.strip() else None
    if body is not None and not isinstance(body, dict):
        raise ValueError('not a JSON object')
    return body or {}

class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if urlsplit(self.path).path.rstrip('/') != '/v1/payment_token': return send(self, 404)
        try:
            body = read_json(self)
        except ValueError:
            return send(self, 400, {'errors': {'body': 'JSON inválido'}})
        send(self, *payment_token(body))

    def do_GET(self):
        send(self, 404)

def bind(port, handler, name):
    """A server on localhost:port; exits non-zero with a message when the port can't be taken."""
    try:
        return ThreadingHTTPServer(('localhost', port), handler)
    except OSError as e:
        sys.exit('%s: cannot listen on localhost:%d (%s); is another instance already running?'
                 % (name, port, e.strerror or e))

if __name__ == '__main__':
    server = bind(PORT, Handler, 'iugu.py')
    print('Iugu stand-in on http://localhost:%d/v1/payment_token' % PORT, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
