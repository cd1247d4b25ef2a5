#!/usr/bin/env python3
# Stand-in for the app's backend (base URL http://localhost:8089/), used for local runs and tests.
# `python3 stubs/backend.py` also starts the Iugu payment-token stand-in (iugu.py, port 8090).
# It loads seed.json next to this file at start; after that all data lives in memory.
# Answers hold only the app's model property names (its Jackson fails on unknown ones); a warning
# is an HTTP 200 with codErro nonzero and a mensagem. Standard library only.
import json, os, re, secrets, sys, threading, unicodedata
from http.server import BaseHTTPRequestHandler
from urllib.parse import unquote, urlsplit

sys.dont_write_bytecode = True  # no __pycache__ beside the stubs
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import iugu  # noqa: E402

PORT = 8089
BASE = 'http://localhost:%d/' % PORT
with open(os.path.join(iugu.HERE, 'seed.json'), encoding='utf-8') as f:
    SEED = json.load(f)
APPS = {a['appNome']: a for a in SEED['aplicativos']}
SHOPS = {s['id']: s for s in SEED['estabelecimentos']}
CEPS = SEED['ceps']
CLIENTES = {c['id']: dict(c) for c in SEED['clientes']}
ENDERECOS, PEDIDOS, CARTOES, CARTELAS, AVALIACOES = {}, {}, {}, {}, {}
LOCK = threading.Lock()
STAFF_STATUS = {0, 101, 1, 2, 5, 7, 3, 4, 6, -1, -2, -3, -4, -5}

# The app's model classes (br.com.cymero.model): "name:Type" nests, "name:[Type]" is a list of it.
MODELS = {k: v.split() for k, v in {
    'AplicativoDados': 'appNome estabelecimento:Estabelecimento tokenIuguId tokenIuguCabecalho '
                       'corFundoCardapio corBackgroundGeral corPadrao corTitulos corSubtitulos '
                       'corFonteBotoes corRodape corBotoesRodape corItemSelecionadoRodape',
    'Estabelecimento': 'id nome tempoEntregaTexto cardapio:Cardapio',
    'Cardapio': 'idEstabelecimento formasPagamento:[FormaPagamento]',
    'FormaPagamento': 'id descricao',
    'Cliente': 'id nome email hashSenha facebookId plataforma codigo',
    'Localizacao': 'latitude longitude',
    'ClienteFiel': 'cliente:Cliente localizacao:Localizacao',
    'Endereco': 'id idCliente cep logradouro numero bairro taxaEntrega',
    'FaturaCartaoOnline': 'method status qrCodeUrl qrCodeText',
    'Pedido': 'id idCliente status estabelecimento:Estabelecimento end:Endereco '
              'formaPagamento:FormaPagamento faturaCartaoOnline:FaturaCartaoOnline',
    'StatusPedido': 'idPedido status faturaCartaoOnline:FaturaCartaoOnline',
    'CartaoCreditoCliente': 'cliente:Cliente codigoPagamento nomeImpressoCartao numeroCartao bandeira '
                            'bin mesValidade anoValidade tokenCartao tokenIugu tokenLive ativo appName cpf',
    'CartelaCliente': 'idCliente idEstabelecimento quantidadeSelos',
    'AvaliacaoDelivery': 'idPedido nota comentario',
    'RetornoCep': 'logradouro bairros',
}.items()}

def shape(model, obj, public=False):
    """A copy of obj with only the model's properties (nested too): no nulls, no mensagem/codErro,
    and with public no password."""
    if not isinstance(obj, dict): return None
    res = {}
    for field in MODELS[model]:
        name, _, sub = field.partition(':')
        v = obj.get(name)
        if sub.startswith('[') and isinstance(v, list):
            v = [shape(sub[1:-1], x, public) for x in v]
        elif sub:
            v = shape(sub, v, public)
        if v is not None and not (public and name == 'hashSenha'):
            res[name] = v
    return res

def out(model, obj, **extra):
    return dict(shape(model, obj, public=True), **extra)

def warn(model, mensagem, obj=None):
    return out(model, obj or {}, codErro=1, mensagem=mensagem)

def num(v):
    try:
        return None if v is None or isinstance(v, bool) else int(v)
    except (TypeError, ValueError):
        return None

def by_email(email):
    email = str(email or '').strip().lower()
    return next((c for c in CLIENTES.values() if email and str(c.get('email') or '').lower() == email), None)

def pix_text(shop, pid):
    """The order's Pix copy-and-paste text (EMV BR Code: shop key, name, city, txid, CRC16)."""
    f = lambda tag, value: '%s%02d%s' % (tag, len(value), value)  # noqa: E731
    up = lambda s, n: unicodedata.normalize('NFKD', s).encode('ascii', 'ignore').decode().upper()[:n]  # noqa: E731
    text = (f('00', '01') + f('26', f('00', 'br.gov.bcb.pix') + f('01', shop['chavePix'])) + f('52', '0000')
            + f('53', '986') + f('58', 'BR') + f('59', up(shop['nome'], 25)) + f('60', up(shop['cidade'], 15))
            + f('62', f('05', 'PEDIDO%d' % pid)) + '6304')
    crc = 0xFFFF
    for byte in text.encode():
        crc ^= byte << 8
        for _ in range(8):
            crc = ((crc << 1) ^ 0x1021 if crc & 0x8000 else crc << 1) & 0xFFFF
    return text + '%04X' % crc

ROUTES = []

def route(method, pattern):
    return lambda fn: ROUTES.append((method, re.compile(pattern), fn)) or fn

@route('POST', 'clientefiel/AplicativoDados')
def aplicativo_dados(b):
    app = APPS.get(b.get('appNome'))
    if not app: return warn('AplicativoDados', 'Aplicativo não encontrado.', {'appNome': b.get('appNome')})
    return out('AplicativoDados', dict(app, estabelecimento=SHOPS[app['idEstabelecimento']]))

@route('POST', 'clientefiel/ObterCardapioCompletoV1')
def cardapio(b):
    shop = SHOPS.get(num(b.get('idEstabelecimento')))
    if not shop: return warn('Cardapio', 'Estabelecimento não encontrado.')
    return out('Cardapio', {'idEstabelecimento': shop['id'], 'formasPagamento': shop['formasPagamento']})

@route('POST', 'cliente/CadastrarUsuario')
def cadastrar_usuario(b):
    c = shape('Cliente', b)
    cid, _ = num(c.pop('id', None)), c.pop('codigo', None)
    if cid is not None and cid not in CLIENTES: return warn('Cliente', 'Cliente não encontrado.', c)
    if 'email' in c: c['email'] = str(c['email']).strip()
    other = by_email(c.get('email'))
    if other and other['id'] != cid: return warn('Cliente', 'Já existe um cadastro com este e-mail.', c)
    if cid is None:
        if not c.get('email') and not c.get('facebookId'): return warn('Cliente', 'Informe o e-mail.', c)
        cid = max(CLIENTES, default=0) + 1
        CLIENTES[cid] = {'id': cid, 'codigo': secrets.token_hex(16)}
    CLIENTES[cid].update(c)
    return out('Cliente', CLIENTES[cid])

@route('POST', 'clientefiel/oauth/Login')
def login(b):
    cf = shape('ClienteFiel', b)
    c, loc = cf.get('cliente') or {}, cf.get('localizacao')
    if c.get('facebookId'):  # an unknown one answers no cliente: the app then signs the user up
        found = next((x for x in CLIENTES.values() if x.get('facebookId') == c['facebookId']), None)
    else:
        found = by_email(c.get('email'))
        if not found or not c.get('hashSenha') or found.get('hashSenha') != c['hashSenha']:
            return warn('ClienteFiel', 'E-mail ou senha inválidos.', {'localizacao': loc})
    if found and c.get('plataforma'): found['plataforma'] = c['plataforma']
    return out('ClienteFiel', {'cliente': found, 'localizacao': loc})

@route('POST', 'cliente/RedefinirSenha')
def redefinir_senha(b):
    c = by_email(b.get('email'))
    if not c: return warn('Cliente', 'Não encontramos um cadastro com este e-mail.', {'email': b.get('email')})
    return out('Cliente', c, mensagem='Enviamos para %s um e-mail para redefinir a senha.' % c['email'])

@route('POST', 'cliente/ObterCliente')
def obter_cliente(b):
    c = CLIENTES.get(num(b.get('id')))
    return out('Cliente', c) if c else warn('Cliente', 'Cliente não encontrado.')

@route('GET', 'comum/Cep/([^/]*)')
def cep(b, value):
    digits = unquote(value).strip().replace('-', '')
    if not re.fullmatch('[0-9]{8}', digits): return 400
    return out('RetornoCep', CEPS.get(digits, {}))  # {}: the app's "CEP not found"

@route('POST', 'cliente/CadastrarEnderecoCliente')
def cadastrar_endereco(b):
    e = shape('Endereco', b)
    eid, cid = num(e.pop('id', None)), num(e.get('idCliente'))
    if eid is not None:
        if eid not in ENDERECOS: return warn('Endereco', 'Endereço não encontrado.', e)
        cid = ENDERECOS[eid]['idCliente'] if cid is None else cid
        if cid != ENDERECOS[eid]['idCliente']: return warn('Endereco', 'Endereço não pertence a este cliente.', e)
    if cid not in CLIENTES: return warn('Endereco', 'Cliente não encontrado.', e)
    if eid is None:
        eid = max(ENDERECOS, default=0) + 1
        ENDERECOS[eid] = {'id': eid}
    ENDERECOS[eid].update(e, idCliente=cid)
    return out('Endereco', ENDERECOS[eid])

@route('POST', 'cliente/ObterEnderecosComTaxaEntrega')
def enderecos(b):
    shop = SHOPS.get(num(b.get('idEstabelecimento')))
    if not shop: return 404
    return [out('Endereco', dict(e, taxaEntrega=shop['taxaEntrega']))
            for e in ENDERECOS.values() if e['idCliente'] == num(b.get('idCliente'))]

@route('POST', 'cliente/CadastrarPedido')
def cadastrar_pedido(b):
    p = shape('Pedido', b)
    cid, shop = num(p.get('idCliente')), SHOPS.get(num((p.get('estabelecimento') or {}).get('id')))
    fid = num((p.get('formaPagamento') or {}).get('id'))
    forma = next((fp for fp in shop['formasPagamento'] if fp['id'] == fid), None) if shop else None
    if cid not in CLIENTES: return warn('Pedido', 'Cliente não encontrado.')
    if not shop or not forma:
        return warn('Pedido', 'Estabelecimento não encontrado.' if not shop else 'Forma de pagamento inválida.')
    pid = max(PEDIDOS, default=0) + 1
    p.pop('faturaCartaoOnline', None)
    p.update(id=pid, idCliente=cid, status=0, estabelecimento=shape('Estabelecimento', shop),
             formaPagamento=shape('FormaPagamento', forma))
    if forma.get('pix'):
        p.update(status=101, faturaCartaoOnline={'method': 'PIX', 'status': 101, 'qrCodeText': pix_text(shop, pid),
                                                 'qrCodeUrl': BASE + 'pix/qrcode/%d' % pid})
    PEDIDOS[pid] = p
    return out('Pedido', p)

def pedidos_de(cid):  # newest first
    return [p for _, p in sorted(PEDIDOS.items(), reverse=True) if p['idCliente'] == cid]

@route('POST', 'cliente/BuscarPedidosCliente')
def buscar_pedidos(b):
    return [out('Pedido', p) for p in pedidos_de(num(b.get('id')))]

@route('POST', 'cliente/BuscarUltimoPedidoCliente')
def ultimo_pedido(b):
    found = pedidos_de(num(b.get('id')))
    return out('Pedido', found[0]) if found else 204  # No Content, which the app reads as null

@route('GET', 'cliente/ObterStatusPedido/(-?[0-9]+)')
def status_pedido(b, pid):
    p = PEDIDOS.get(int(pid))
    return out('StatusPedido', {'idPedido': p['id'], 'status': p['status'],
                                'faturaCartaoOnline': p.get('faturaCartaoOnline')}) if p else 404

@route('GET', 'cliente/ObterPedido/(-?[0-9]+)')
def obter_pedido(b, pid):
    p = PEDIDOS.get(int(pid))
    return out('Pedido', p) if p else 404

@route('POST', 'cliente/AtualizarStatusPedido')
def atualizar_status(b):
    p = PEDIDOS.get(num(b.get('id')))
    return out('Pedido', p) if p else warn('Pedido', 'Pedido não encontrado.')

@route('POST', 'cliente/CancelarPedido')
def cancelar_pedido(b):
    p = PEDIDOS.get(num(b.get('id')))
    if not p: return warn('Pedido', 'Pedido não encontrado.')
    if p['status'] not in (0, 99, 101): return warn('Pedido', 'Pedido não pode mais ser cancelado.', p)
    p['status'] = -1
    if p.get('faturaCartaoOnline'): p['faturaCartaoOnline']['status'] = -1
    return out('Pedido', p)

@route('POST', 'cliente/CadastrarCartaoCliente')
def cadastrar_cartao(b):
    k = shape('CartaoCreditoCliente', b)
    cid = num((k.get('cliente') or {}).get('id'))
    if cid not in CLIENTES: return warn('CartaoCreditoCliente', 'Cliente não encontrado.')
    if not k.get('tokenCartao'): return warn('CartaoCreditoCliente', 'Token do cartão não informado.')
    digits = re.sub('[^0-9]', '', str(k.get('numeroCartao') or ''))
    if digits:  # only the last four digits are ever kept
        k['numeroCartao'] = 'XXXX-XXXX-XXXX-' + digits[-4:]
    k.update(cliente={'id': cid}, ativo=k.get('ativo', True))
    CARTOES[k['tokenCartao']] = k
    return out('CartaoCreditoCliente', dict(k, cliente=CLIENTES[cid]))

@route('POST', 'clientefiel/RegistrarSeloSeguro2')
def registrar_selo(b):
    cid, sid = num(b.get('idCliente')), num(b.get('idEstabelecimento'))
    if cid not in CLIENTES or sid not in SHOPS:
        return warn('CartelaCliente', 'Cliente não encontrado.' if cid not in CLIENTES else 'Estabelecimento não encontrado.')
    CARTELAS[cid, sid] = CARTELAS.get((cid, sid), 0) + 1
    return out('CartelaCliente', {'idCliente': cid, 'idEstabelecimento': sid, 'quantidadeSelos': CARTELAS[cid, sid]})

@route('POST', 'avaliacao/AvaliarPedido')
def avaliar_pedido(b):
    a = shape('AvaliacaoDelivery', b)
    p = PEDIDOS.get(num(a.get('idPedido')))
    if not p: return warn('AvaliacaoDelivery', 'Pedido não encontrado.', a)
    AVALIACOES[p['id']] = dict(a, idPedido=p['id'])
    return out('AvaliacaoDelivery', AVALIACOES[p['id']])

@route('POST', 'staff/pedido/([^/]+)/status/([^/]+)')
def staff_status(b, pid, status):
    """Plays the shop staff's part (not the app's): moves an order to another status."""
    if not re.fullmatch('-?[0-9]+', status) or int(status) not in STAFF_STATUS: return 400
    p = PEDIDOS.get(num(pid))
    if not p: return 404
    p['status'] = int(status)
    if p.get('faturaCartaoOnline'):  # Pix: 101 waits for payment, 5 paid, -1 cancelled
        p['faturaCartaoOnline']['status'] = 101 if p['status'] == 101 else 5 if p['status'] >= 0 else -1
    return out('Pedido', p)

@route('GET', 'pix/qrcode/([0-9]+)')
def pix_qrcode(b, pid):
    """The Pix order's copy-and-paste text, so the qrCodeUrl handed out resolves."""
    fatura = (PEDIDOS.get(int(pid)) or {}).get('faturaCartaoOnline')
    return fatura['qrCodeText'] if fatura else 404

class Handler(BaseHTTPRequestHandler):
    do_GET = lambda self: self.dispatch('GET')  # noqa: E731
    do_POST = lambda self: self.dispatch('POST')  # noqa: E731
    do_PUT = do_DELETE = do_PATCH = lambda self: self.dispatch('OTHER')  # noqa: E731

    def dispatch(self, method):
        path = urlsplit(self.path).path.strip('/')
        try:
            body = iugu.read_json(self) if method == 'POST' else {}
        except ValueError:
            return iugu.send(self, 400)
        for m, pattern, fn in ROUTES:
            match = pattern.fullmatch(path)
            if m == method and match:
                try:
                    with LOCK:
                        res = fn(body, *match.groups())
                except Exception as e:  # a bug here must not leave the app's call hanging
                    self.log_error('error in %s: %r', path, e)
                    return iugu.send(self, 500)
                if isinstance(res, int):  # a bare HTTP status, empty body
                    return iugu.send(self, res)
                return iugu.send(self, 200, res, 'text/plain; charset=utf-8' if isinstance(res, str)
                                 else 'application/json; charset=utf-8')
        iugu.send(self, 404)

if __name__ == '__main__':
    backend = iugu.bind(PORT, Handler, 'backend.py')
    gateway = iugu.bind(iugu.PORT, iugu.Handler, 'backend.py (Iugu stand-in)')
    threading.Thread(target=gateway.serve_forever, daemon=True).start()
    print('Backend stand-in on %s, Iugu stand-in on port %d' % (BASE, iugu.PORT), flush=True)
    try:
        backend.serve_forever()
    except KeyboardInterrupt:
        pass
