#!/usr/bin/env python3
# Maintenance tool: prints why left-out files fail to compile against the current build.
"""why.py REPO FILE... : javac errors of the named left-out files against the current build (run mvn compile first)."""
import os, re, subprocess, sys
repo = os.path.abspath(sys.argv[1]); files = [os.path.abspath(f) for f in sys.argv[2:]]
cpf = '/tmp/why-cp.txt'
subprocess.run(['mvn', '-q', '-B', '-o', 'dependency:build-classpath', '-Dmdep.outputFile=' + cpf], cwd=repo, check=True, stdout=subprocess.DEVNULL)
cp = open(cpf).read().strip() + ':' + os.path.join(repo, 'target/classes')
r = subprocess.run(['javac', '-d', '/tmp/why-out', '-cp', cp, '-Xmaxerrs', '1000', '-proc:none', '--release', '17', '-nowarn', '-encoding', 'UTF-8'] + files, capture_output=True, text=True)
lines = (r.stdout + r.stderr).splitlines()
for i, l in enumerate(lines):
    if ': error:' in l:
        sym = next((x.strip() for x in lines[i+1:i+4] if x.strip().startswith('symbol')), '')
        print(l.split('/java/')[-1], sym)
