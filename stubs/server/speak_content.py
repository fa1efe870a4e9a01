#!/usr/bin/env python3
"""Makes the stand-in server's speak-and-learn content (part P09): the placeholder PocketSphinx
model zip, each game's sound and asset zips and the background images that ConversationWrapper
downloads, from stubs/server/data/speak-games.json. Run from the repo root."""
import io, json, struct, zipfile, zlib

BASE = 'stubs/server/content/Kids-App/AdvanceConversation/'


def png(rgb, size=8):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def wav(ms=200, rate=8000):
    data = b'\x00\x00' * (rate * ms // 1000)
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16)
            + b'data' + struct.pack('<I', len(data)) + data)


def write_zip(path, files):
    buffer = io.BytesIO()
    with zipfile.ZipFile(buffer, 'w', zipfile.ZIP_DEFLATED) as z:
        for name in sorted(files):
            info = zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0))
            z.writestr(info, files[name], zipfile.ZIP_DEFLATED)
    open(path, 'wb').write(buffer.getvalue())


games = json.load(open('stubs/server/data/speak-games.json'))
# The speech model: placeholder model folders and the pronunciation dictionary of every word used.
words = {}
for game in games['conversations'].values():
    for word, phones in game.get('dictionary', []):
        words[word] = phones
dictionary = ''.join('%s\t%s\n' % (w, words[w]) for w in sorted(words)).encode()
model = {'dictionary.dic': dictionary, 'customDictionary.dic': dictionary}
for folder in ('acoustic_model', 'en-us-ptm'):
    for part in ('mdef', 'feat.params', 'means', 'variances'):
        model[folder + '/' + part] = b'placeholder ' + part.encode() + b'\n'
write_zip(BASE + 'pocketSphinx.zip', model)
import os
for sub in ('Mp3', 'OtherAssets', 'Background'):
    os.makedirs(BASE + sub, exist_ok=True)
for cid, game in games['conversations'].items():
    sounds = game.get('FriendEnglishMessagesAudio', []) + game.get('MyEnglishMessagesAudio', [])
    write_zip(BASE + 'Mp3/%s.zip' % cid, {name: wav() for name in sounds})
    write_zip(BASE + 'OtherAssets/%s.zip' % cid, {"image1.png": png((90, 160, 220)), "background.png": png((200, 240, 200))})
    for key in ('background', 'my_background'):
        if game.get(key):
            open(BASE + 'Background/%s.png' % game[key], 'wb').write(png((250, 230, 160)))
for cid, game in [(c, g) for c, g in games['phonic_blending'].items() if c not in games['conversations']]:
    write_zip(BASE + 'OtherAssets/%s.zip' % cid, {'background.png': png((200, 240, 200))})
