#!/usr/bin/env python3
"""Stand-in for the app's API (string api_base_url), which can't be had here.

A small HTTP server on 127.0.0.1 that reads catalogue.json beside it and computes each answer the
app asks for, in the API's JSON shapes: trending by popularity, Discover with its filters and sort
orders, details with credits, one season's episodes, recommendations by shared genres, and the
embed page that the player loads (plain HTML naming what plays).

usage: python3 stubs/api.py [port]   (8765 by default, the port api_base_url names)
"""
import json, os, sys
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "catalogue.json")) as f:
    CATALOGUE = json.load(f)
TITLES = CATALOGUE["titles"]
GENRES = CATALOGUE["genres"]


def find(kind, tid):
    return next((t for t in TITLES if t["type"] == kind and t["id"] == tid), None)


def item(t, with_type=True):
    """A title as the API lists it: films have a title and release date, series a name and first air date."""
    movie = t["type"] == "movie"
    out = {"id": t["id"], "title" if movie else "name": t["title"],
           "release_date" if movie else "first_air_date": t["date"],
           "overview": t["overview"], "genre_ids": t["genre_ids"], "popularity": t["popularity"],
           "vote_average": t["vote_average"], "vote_count": t["vote_count"],
           "poster_path": None, "backdrop_path": None}
    if with_type:
        out["media_type"] = t["type"]
    return out


def episode_id(t, season, number):
    return t["id"] * 1000 + season * 100 + number


def discover(kind, q):
    found = [t for t in TITLES if t["type"] == kind]
    if "with_genres" in q:  # commas: every genre; pipes: any of them
        for part in q["with_genres"].split(","):
            ids = {int(g) for g in part.split("|")}
            found = [t for t in found if ids & set(t["genre_ids"])]
    if "vote_count.gte" in q:
        found = [t for t in found if t["vote_count"] >= float(q["vote_count.gte"])]
    field, _, order = q.get("sort_by", "popularity.desc").rpartition(".")
    field = "date" if field in ("primary_release_date", "first_air_date", "release_date") else field
    found.sort(key=lambda t: t.get(field, 0), reverse=order == "desc")
    return {"page": 1, "results": [item(t, False) for t in found], "total_results": len(found)}


def details(t):
    out = item(t, False)
    out["genres"] = [{"id": g, "name": GENRES[str(g)]} for g in t["genre_ids"]]
    out["credits"] = {"cast": [dict(c, profile_path=None) for c in t["cast"]]}
    if t["type"] == "movie":
        out["runtime"] = t["runtime"]
    else:
        out["number_of_seasons"] = len(t["seasons"])
        out["seasons"] = [{"season_number": n + 1, "episode_count": len(s["episodes"])}
                          for n, s in enumerate(t["seasons"])]
    return out


def season(t, n):
    if t["type"] != "tv" or not 1 <= n <= len(t["seasons"]):
        return None
    eps = t["seasons"][n - 1]["episodes"]
    return {"season_number": n, "episodes": [
        {"id": episode_id(t, n, i + 1), "episode_number": i + 1, "name": e["name"], "runtime": e["runtime"],
         "overview": e["overview"], "air_date": None, "still_path": None} for i, e in enumerate(eps)]}


def recommendations(t):
    """Other titles of t's type sharing a genre with it, most shared genres first, then by popularity."""
    shared = lambda o: len(set(o["genre_ids"]) & set(t["genre_ids"]))
    others = [o for o in TITLES if o is not t and o["type"] == t["type"] and shared(o)]
    others.sort(key=lambda o: (shared(o), o["popularity"]), reverse=True)
    return {"page": 1, "results": [item(o) for o in others]}


def embed(t, parts):
    what = t["title"] + ("" if t["type"] == "movie" else " \u00b7 S%s \u00b7 E%s" % tuple(parts))
    return "<!doctype html><html><body style='background:#000;color:#fff'><h1>Now playing: %s</h1></body></html>" % what


def answer(path, q):
    p = path.strip("/").split("/")
    if p[0] == "trending" and len(p) == 3:
        return {"page": 1, "results": [item(t) for t in sorted(TITLES, key=lambda t: -t["popularity"])]}
    if p[0] == "discover" and len(p) == 2:
        return discover(p[1], q)
    if p[0] == "embed" and len(p) in (3, 5) and p[2].isdigit() and all(x.isdigit() for x in p[3:]):
        t = find(p[1], int(p[2]))
        if t and (len(p) == 5) == (t["type"] == "tv") and (len(p) == 3 or season(t, int(p[3]))):
            return embed(t, p[3:])
        return None
    if len(p) >= 2 and p[1].isdigit():
        t = find(p[0], int(p[1]))
        if t is None:
            return None
        if len(p) == 2:
            return details(t)
        if p[2:] == ["recommendations"]:
            return recommendations(t)
        if len(p) == 4 and p[2] == "season" and p[3].isdigit():
            return season(t, int(p[3]))
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        body = answer(url.path, {k: v[0] for k, v in parse_qs(url.query).items()})
        if body is None:
            self.send(404, "application/json", {"status_message": "The resource you requested could not be found."})
        elif isinstance(body, str):
            self.send(200, "text/html; charset=utf-8", body)
        else:
            self.send(200, "application/json", body)

    def send(self, code, kind, body):
        data = (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("stub API on http://127.0.0.1:%d/" % port, flush=True)
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
