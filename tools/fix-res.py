#!/usr/bin/env python3
"""Copies a library's res/ so that Debian's aapt2 (Android 10, framework API 29) can compile it.

Usage: fix-res.py SRC_RES DEST_RES
- folders qualified -v30 and above are left out (they name API 31+ framework resources);
- <macro> entries are dropped and their values put in place of each @macro/ reference;
- android:lStar (API 31) is dropped from attributes and styleables;
- a format on an android: attr inside a declare-styleable is dropped (a redefinition to aapt2).
"""
import os, re, sys

src, dest = sys.argv[1], sys.argv[2]
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
macros = {}
for root, _, files in os.walk(src):
    for f in files:
        if f.endswith(".xml") and os.path.basename(root).startswith("values"):
            text = open(os.path.join(root, f), encoding="utf-8").read()
            macros.update({m.group(1): m.group(2).strip() for m in MACRO.finditer(text)})

def resolve(value):
    for _ in range(5):
        value = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), value)
    return value

for root, dirs, files in os.walk(src):
    rel = os.path.relpath(root, src)
    q = re.search(r'-v(\d+)', rel)
    if q and int(q.group(1)) >= 30:
        continue
    for f in files:
        path = os.path.join(root, f)
        out = os.path.join(dest, rel, f)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        if not f.endswith(".xml"):
            with open(path, "rb") as i, open(out, "wb") as o:
                o.write(i.read())
            continue
        text = open(path, encoding="utf-8").read()
        text = MACRO.sub("", text)
        text = resolve(text)
        text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
        text = re.sub(r'<attr\s+name="android:lStar"\s*/>', "", text)
        text = re.sub(r'<item\s+name="android:lStar"\s*>[^<]*</item>', "", text)
        text = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', text)
        text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
        with open(out, "w", encoding="utf-8") as o:
            o.write(text)
