#!/usr/bin/env python3
"""Writes one R class per library package, as the Android build does.

Usage: gen-lib-r.py MERGED_R_TXT OUT_DIR AAR_DIR...
Each class holds the symbols of that aar's own R.txt, with the final values from the merged
R.txt that aapt2 wrote. android:lStar (API 31) is unknown to Debian's framework-res (API 29), so
fix-res.py drops it; it is put back here into the styleables that declare it.
"""
import os, re, sys

ANDROID_ATTRS = {"lStar": 0x01010647}
merged = {}
for line in open(sys.argv[1]):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    merged[(typ, name)] = (kind, value)

packages = {}
for aar in sys.argv[3:]:
    rtxt, manifest = os.path.join(aar, "R.txt"), os.path.join(aar, "AndroidManifest.xml")
    if not os.path.isfile(rtxt) or not os.path.isfile(manifest) or os.path.getsize(rtxt) == 0:
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    syms = packages.setdefault(pkg, {})
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4:
            syms[(parts[1], parts[2])] = parts[0]

for pkg, syms in packages.items():
    arrays = {}
    for (typ, name), kind in syms.items():
        if typ == "styleable" and kind == "int[]" and (typ, name) in merged:
            arrays[name] = merged[(typ, name)][1].strip("{} ").split(",")
            arrays[name] = [v.strip() for v in arrays[name] if v.strip()]
    body = {}
    for (typ, name), kind in sorted(syms.items()):
        if typ == "styleable" and kind == "int" and (typ, name) not in merged:
            m = re.match(r"(\w+?)_android_(\w+)$", name)
            if not m or m.group(2) not in ANDROID_ATTRS or m.group(1) not in arrays:
                continue
            arrays[m.group(1)].append(hex(ANDROID_ATTRS[m.group(2)]))
            value = str(len(arrays[m.group(1)]) - 1)
        elif (typ, name) not in merged:
            continue
        elif kind == "int[]":
            continue
        else:
            value = merged[(typ, name)][1]
        body.setdefault(typ, []).append(f"        public static int {name} = {value};")
    for name, values in arrays.items():
        body.setdefault("styleable", []).append(
            f"        public static int[] {name} = {{ {', '.join(values)} }};")
    out = os.path.join(sys.argv[2], *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write(f"package {pkg};\n\npublic final class R {{\n")
        for typ, lines in sorted(body.items()):
            f.write(f"    public static final class {typ} {{\n" + "\n".join(lines) + "\n    }\n")
        f.write("}\n")
